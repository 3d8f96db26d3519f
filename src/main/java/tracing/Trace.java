/*
 * Wraps a performance trace so that it can be stopped at most once.
 */
package tracing;

/**
 * A running performance trace; stop ends it, and later calls do nothing.
 */
public class Trace {
    private com.google.firebase.perf.metrics.Trace trace;

    Trace(com.google.firebase.perf.metrics.Trace trace) {
        this.trace = trace;
    }

    /**
     * Clearing the field after stopping makes any repeated call do nothing.
     */
    public void stop() {
        if (trace != null) {
            trace.stop();
            trace = null;
        }
    }
}
