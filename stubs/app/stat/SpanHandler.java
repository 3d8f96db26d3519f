// Stand-in for a metrics source of Bugsnag Performance (com.bugsnag:bugsnag-android-performance, not
// served), in the package and under the member names the code calls: a() takes the metrics when a
// span starts, b() adds them to the span when it ends.
package app.stat;

import trace.TraceSpan;

public interface SpanHandler<T> {
    T a();

    void b(T startMetrics, TraceSpan span);
}
