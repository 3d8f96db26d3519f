// Stand-in for Bugsnag Performance's BugsnagPerformance entry point (com.bugsnag:bugsnag-android-performance,
// not served), under the name the app's logger uses. The monitoring service can't be reached: start
// only keeps the configuration of the first call; shutdown forgets it.
package performance;

public final class PerformanceMonitoring {
    private static PerformanceConfig started;

    private PerformanceMonitoring() {
    }

    /**
     * Only stores the configuration, unlike BugsnagPerformance.start, which also begins capturing
     * and sending spans.
     */
    public static synchronized void start(PerformanceConfig configuration) {
        if (started == null) {
            started = configuration;
        }
    }

    public static synchronized void shutdown() {
        started = null;
    }
}
