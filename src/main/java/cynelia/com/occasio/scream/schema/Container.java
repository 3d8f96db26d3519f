package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateBatcher;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.update_notifications.CoordinateFormat;

/**
 * Holds one value and notifies every update manager registration when setValueChanged replaces it
 * with an unequal value.
 */
public abstract class Container<T> {
    private final UpdateManager updateManager = new UpdateManager();
    private T mValue;

    protected Container(T initialValue) {
        mValue = initialValue;
    }

    /**
     * Decides whether a new value counts as a change; equal values leave the stored value
     * untouched and post no update.
     */
    public abstract boolean equals(T one, T two);

    /**
     * get reference to value and add updatable to
     * inner update manager for callback triggering when value is changed.
     */
    public final T getOptionalValue(IUpdatables updatables) {
        updatables.add(updateManager);
        return mValue;
    }

    /**
     * simple retrieval of value which can be null.
     */
    public final T getOptionalValueIgnoringUpdates() {
        return getOptionalValue(CoordinateFormat.INSTANCE);
    }

    public final void postUpdate() {
        updateManager.triggerUpdate();
    }

    /**
     * @return True if new value has set.
     */
    public final boolean setValue(T value) {
        return setValueChanged(value) != null;
    }

    public final Changed<T> setValueChanged(T value) {
        if (!equals(mValue, value)) {
            T old = mValue;
            // We have to assign it first, then post update for data structure to remain consistent
            mValue = value;
            // The notification runs through the shared batcher, so listeners may fire once per
            // batch rather than immediately.
            UpdateBatcher.getInstance().runBatched(() -> {
                postUpdate();
                return null;
            });
            // Wraps the previous value so a change can be told apart from no change even when the
            // old value was null.
            return new Changed<>(old);
        }
        return null;
    }

    /**
     * Assigns without comparing or notifying; registered listeners are not told of this change.
     */
    public final void setValueChangedOptimised(T value) {
        mValue = value;
    }

    public final T setValueReturnChanged(T value) {
        Changed<T> changed = setValueChanged(value);
        // Returns null both when nothing changed and when the previous value was null.
        return changed != null ? changed.getChanged() : null;
    }

    public static final class Changed<T> {
        private final T changed;

        public Changed(T changed) {
            this.changed = changed;
        }

        public T getChanged() {
            return changed;
        }
    }
}
