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
     * Where the curve first reaches the lower bound, else the upper bound, else the end of its
     * defining interval.
     */
    val value: Double = inner.xAt(bounds.lower)
        ?: inner.xAt(bounds.upper)
        ?: inner.end()

    /**
     * Inputs above value are clamped, so the output stays at the curve's value there.
     */
    fun evaluate(input: Double): Double {
        return if (input > value) inner.valueAt(value) else inner.valueAt(input)
    }
}
