/*
 * Immutable value holding a remaining-millisecond count and an integer progress, with equality,
 * hashing and string form all built from both fields.
 */
package app.checkout;

public final class TimerData {
    private final long millisUntilFinished;
    private final int progress;

    public final long getMillisUntilFinished() {
        return this.millisUntilFinished;
    }

    public final int getProgress() {
        return this.progress;
    }

    public TimerData(long millisUntilFinished, int progress) {
        this.millisUntilFinished = millisUntilFinished;
        this.progress = progress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof check also rejects null, so equals(null) returns false.
        if (!(o instanceof TimerData)) {
            return false;
        }
        TimerData other = (TimerData) o;
        if (millisUntilFinished != other.millisUntilFinished) {
            return false;
        }
        return progress == other.progress;
    }

    @Override
    public int hashCode() {
        // Combines both fields as hash(millis) * 31 + progress, so objects that are equal also
        // hash alike; e.g. millis 0 and progress 5 give 5.
        return Long.hashCode(millisUntilFinished) * 31 + progress;
    }

    @Override
    public String toString() {
        return "TimerData(millisUntilFinished=" + millisUntilFinished + ", progress=" + progress + ")";
    }

}
