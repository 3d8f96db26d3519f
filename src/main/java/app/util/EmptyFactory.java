package app.util;

public abstract class EmptyFactory {

    /**
     * Static entry point that delegates to the Sequence companion object.
     */
    public static final Sequence empty() {
        return Sequence.Companion.empty();
    }
}
