/*
 * Starts named performance traces and returns them wrapped in Trace.
 */
package tracing;

import com.google.firebase.perf.FirebasePerformance;

/**
 * Screen-load traces: started when a fragment is created, stopped when it first resumes.
 */
public final class Tracing {
    private Tracing() {
    }

    public static Trace startTrace(TraceType type, String name) {
        // The name is joined with an underscore: FRAGMENT with "Map" gives "fragment_Map".
        return new Trace(FirebasePerformance.startTrace(type.prefix + "_" + name));
    }
}
