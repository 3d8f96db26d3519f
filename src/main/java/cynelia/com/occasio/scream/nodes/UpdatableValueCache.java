/*
 * Caches an Implementation's result and recomputes it when an input reports an update. The first
 * value call evaluates it and subscribes the observer to every UpdatingType reported. When one
 * fires, the observer re-evaluates and resubscribes, then triggers the cache's own manager only if
 * the result changed. value registers that manager with callers, so they depend on the cache.
 */
package cynelia.com.occasio.scream.nodes;

import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.update_notifications.UpdateManager;

public final class UpdatableValueCache<T> {
    private final UpdateManager updateManager = new UpdateManager();
    private Wrapper<T> wrapper = null;

    private final Observer observer = new Observer() {
        @Override
        public void update() {
            UpdatableSet updatableSet = new UpdatableSet();
            T implType = implementation.evaluate(updatableSet);

            boolean valueChanged;

            // Compared by reference: an equal but distinct result still counts as a change.
            if (wrapper.value != implType) {
                valueChanged = true;
                wrapper = new Wrapper<>(implType);
            } else {
                valueChanged = false;
            }

            // Dropping every subscription before adding the fresh set stops inputs no longer read
            // from notifying.
            this.removeFromAllUpdateManagers();
            for (UpdatingType updatable : updatableSet) {
                updatable.getUpdateManager().addObserver(this);
            }

            if (valueChanged) {
                updateManager.triggerUpdate();
            }
        }
    };

    private final Implementation<T> implementation;

    public UpdatableValueCache(Implementation<T> implementation) {
        this.implementation = implementation;
    }

    public T value(IUpdatables updatables) {
        updatables.add(updateManager);
        // A null wrapper means never evaluated, so a cached null result is not recomputed. The
        // observer is attached only after wrapper is set, so update always finds it non-null.
        if (wrapper == null) {
            UpdatableSet updatableSet = new UpdatableSet();
            final T value = implementation.evaluate(updatableSet);
            wrapper = new Wrapper<>(value);

            for (UpdatingType updatable : updatableSet) {
                updatable.getUpdateManager().addObserver(observer);
            }
        }
        return wrapper.getValue();
    }

    public interface Implementation<T> {
        T evaluate(IUpdatables updatables);
    }

    private static final class Wrapper<T> {
        private final T value;

        private T getValue() { return value; }

        private Wrapper(T value) {
            this.value = value;
        }
    }
}
