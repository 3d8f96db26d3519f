// Stand-in for Bugsnag Performance's SpanContext (com.bugsnag:bugsnag-android-performance, not
// served): the trace and span ids of a span. The performance engine isn't run here and opens no
// spans, so current() is invalid() unless a span was made current on this thread.
package span;

import java.util.UUID;

public interface SpanContext {
    ThreadLocal<SpanContext> CURRENT = new ThreadLocal<>();
    SpanContext INVALID = new SpanContext() {
        @Override
        public UUID getTraceId() {
            return new UUID(0L, 0L);
        }

        @Override
        public long getSpanId() {
            return 0L;
        }
    };

    UUID getTraceId();

    long getSpanId();

    static SpanContext current() {
        SpanContext current = CURRENT.get();
        return current != null ? current : INVALID;
    }

    static SpanContext invalid() {
        return INVALID;
    }
}
