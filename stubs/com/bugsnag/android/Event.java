// Stand-in for Bugsnag Android's Event (com.bugsnag:bugsnag-android, not served): one notified
// error with its metadata, kept in memory instead of being delivered.
package com.bugsnag.android;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Event {
    private final Throwable originalError;
    private final Map<String, Map<String, Object>> metadata = new HashMap<>();
    private UUID traceId;
    private long spanId;

    Event(Throwable originalError, Map<String, Map<String, Object>> metadata) {
        this.originalError = originalError;
        for (Map.Entry<String, Map<String, Object>> section : metadata.entrySet()) {
            this.metadata.put(section.getKey(), new HashMap<>(section.getValue()));
        }
    }

    static void put(Map<String, Map<String, Object>> metadata, String section, String key, Object value) {
        Map<String, Object> values = metadata.get(section);
        if (values == null) {
            values = new HashMap<>();
            metadata.put(section, values);
        }
        values.put(key, value);
    }

    public Throwable getOriginalError() {
        return originalError;
    }

    /**
     * Null values are kept here; Bugsnag removes the key when given a null value.
     */
    public void addMetadata(String section, String key, Object value) {
        put(metadata, section, key, value);
    }

    public Object getMetadata(String section, String key) {
        Map<String, Object> values = metadata.get(section);
        return values == null ? null : values.get(key);
    }

    public void setTraceCorrelation(UUID traceId, long spanId) {
        this.traceId = traceId;
        this.spanId = spanId;
    }
}
