package app.performance;

/**
 * How much instrumentation to apply.
 */
public enum InstrumentationLevel {
    /**
     * Listed from none to most; reordering changes ordinals and compareTo results.
     */
    OFF,
    START_ONLY,
    FULL
}
