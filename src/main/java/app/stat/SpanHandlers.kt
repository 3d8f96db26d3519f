/*
 * Holds up to three optional SpanHandler instances and reads each handler's a() value once at
 * construction. applyTo passes each non-null value back to its own handler's b together with the
 * span. create returns null when all three handlers are null.
 */
package app.stat

import trace.TraceSpan
import span.SpanContext

class SpanHandlers(
    private val h1: SpanHandler<*>?,
    private val h2: SpanHandler<*>?,
    private val h3: SpanHandler<*>?
) {
    /**
     * The a() results are cast once here and reused by every applyTo call.
     */
    private val p1: SpanContext? = h1?.a() as SpanContext?
    private val p2: ValueHandler? = h2?.a() as ValueHandler?
    private val p3: FlagHandler? = h3?.a() as FlagHandler?

    fun applyTo(spanImpl: TraceSpan) {
        // A handler whose a() returned null is skipped, so b never receives a null value.
        p1?.let { @Suppress("UNCHECKED_CAST") (h1 as SpanHandler<SpanContext>).b(it, spanImpl) }
        p2?.let { @Suppress("UNCHECKED_CAST") (h2 as SpanHandler<ValueHandler>).b(it, spanImpl) }
        p3?.let { @Suppress("UNCHECKED_CAST") (h3 as SpanHandler<FlagHandler>).b(it, spanImpl) }
    }

    companion object {
        fun create(h1: SpanHandler<*>?, h2: SpanHandler<*>?, h3: SpanHandler<*>?): SpanHandlers? {
            if (h1 == null && h2 == null && h3 == null) return null
            return SpanHandlers(h1, h2, h3)
        }
    }
}
