package cynelia.com.occasio.scream.functions.date_time;

/**
 * Abstract Runnable that carries a fixed millisecond time value given at construction; subclasses
 * supply run.
 */
public abstract class ScheduledRunnable implements Runnable {
    private final long systemTimeMillis;

    public ScheduledRunnable(long systemTimeMillis) {
        this.systemTimeMillis = systemTimeMillis;
    }

    public long getSystemTimeMillis() {
        return systemTimeMillis;
    }
}
