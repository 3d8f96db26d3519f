/*
 * Pairs each span kind with a SPAN_KIND_ name string and an int from 1 to 5 that equals its
 * ordinal plus one; both fields are public and read directly.
 */
package app.performance;

public enum SpanKind {
    INTERNAL("SPAN_KIND_INTERNAL", 1),
    SERVER("SPAN_KIND_SERVER", 2),
    CLIENT("SPAN_KIND_CLIENT", 3),
    PRODUCER("SPAN_KIND_PRODUCER", 4),
    CONSUMER("SPAN_KIND_CONSUMER", 5);

    public final String otelName;
    public final int value;

    SpanKind(String otelName, int value) {
        this.otelName = otelName;
        this.value = value;
    }
}
