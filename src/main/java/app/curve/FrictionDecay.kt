package app.curve

class FrictionDecay(
    x1: Double,
    x2: Double,
    y1: Double,
    y2: Double,
    bounds: DecayBounds
) {
    class DecayBounds(
        val lower: Double,
        val upper: Double
    )

    private val inner: LogDecay = LogDecay(x1, x2, y1, y2)
    /**
     * First non-null of a(lower), then a(upper), then b().
     */
    val value: Double = inner.a(bounds.lower)
        ?: inner.a(bounds.upper)
        ?: inner.b()

    /**
     * Inputs above value are clamped, so the output stays at c(value).
     */
    fun evaluate(input: Double): Double {
        return if (input > value) inner.c(value) else inner.c(input)
    }
}
