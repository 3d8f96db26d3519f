/*
 * Supplies the prefix that Tracing puts in front of each trace name.
 */
package tracing;

/**
 * What a trace measures; its name prefixes the trace's name.
 */
public enum TraceType {
    FRAGMENT("fragment");

    final String prefix;

    TraceType(String prefix) {
        this.prefix = prefix;
    }
}
