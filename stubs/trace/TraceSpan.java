// Stand-in for Bugsnag Performance's span implementation (com.bugsnag:bugsnag-android-performance,
// not served): a span's ids and attributes.
package trace;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import span.SpanContext;

public class TraceSpan implements SpanContext {
    private final UUID traceId;
    private final long spanId;
    private final Map<String, Object> attributes = new HashMap<>();

    public TraceSpan(UUID traceId, long spanId) {
        this.traceId = traceId;
        this.spanId = spanId;
    }

    @Override
    public UUID getTraceId() {
        return traceId;
    }

    @Override
    public long getSpanId() {
        return spanId;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
