/*
 * Attaches trace correlation to Bugsnag error reports. register installs an error callback only
 * once Bugsnag has started, and the span hooks do nothing until that has happened. The span hooks
 * remember the most recently started span marked first-class. On an error, a valid current span
 * context is used, or else the remembered span.
 */
package app.tracing

import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Event
import span.SpanContext
import trace.TraceSpan

object BugsnagSpanTracker {
    private var initialized = false
    private var lastFirstClassSpan: TraceSpan? = null

    fun register() {
        // Catching NoClassDefFoundError means a missing Bugsnag library leaves initialized false,
        // so every hook returns early.
        try {
            if (Bugsnag.isStarted()) {
                Bugsnag.addOnError { event ->
                    addSpanInfo(event)
                }
                initialized = true
            }
        } catch (e: NoClassDefFoundError) {
            // Bugsnag not available
        }
    }

    fun onSpanStarted(span: TraceSpan) {
        if (!initialized) return
        // Comparing with true means a missing or non-Boolean attribute does not mark the span.
        if (span.getAttributes().get("bugsnag.span.first_class") == true) {
            lastFirstClassSpan = span
        }
    }

    fun onSpanEnded(span: TraceSpan) {
        if (!initialized) return
        // Identity check: if an older first-class span ends, the newer remembered one is kept.
        if (lastFirstClassSpan === span) {
            lastFirstClassSpan = null
        }
    }

    private fun addSpanInfo(event: Event): Boolean {
        try {
            val spanInfo = getActiveSpanInfo()
            if (spanInfo != null) {
                event.setTraceCorrelation(spanInfo.getTraceId(), spanInfo.getSpanId())
            }
        } catch (e: NoSuchMethodError) {
            // Method missing in this Bugsnag version
        }
        // Returning true lets the event still be delivered, whether or not correlation was added.
        return true
    }

    private fun getActiveSpanInfo(): SpanContext? {
        // An invalid context is treated as no active span, so the code falls back to the
        // remembered first-class span.
        val active = SpanContext.current().takeIf { it != SpanContext.invalid() }
        return active ?: lastFirstClassSpan
    }
}
