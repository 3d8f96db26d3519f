/*
 * Binds a single property to a callback and reruns it whenever the values read during the last run
 * change. The observer reads the property with a fresh dependency set and hands the value, which
 * may be null, to the applier. It then subscribes to every recorded item's update manager.
 */
package cynelia.com.occasio.io.property;

import support.Clearable;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatableSet;

import java.util.Iterator;

public interface SingleApplier<T> {
    void apply(T value);

    class SingleApplierObserver extends Observer implements Clearable {
        private final AnyProperty property;
        private final SingleApplier applier;

        /**
         * Applies once during construction, so the target gets the current value immediately.
         */
        protected SingleApplierObserver(SingleApplier applier, AnyProperty property) {
            this.property = property;
            this.applier = applier;
            this.update();
        }

        /**
         * Only subscriptions need removing, since this observer owns no nested appliers.
         */
        @Override
        public void clear() {
            removeFromAllUpdateManagers();
        }

        @Override
        protected final void update() {
            // Dropping old subscriptions first means each run listens only to the dependencies it
            // just read.
            this.clear();
            UpdatableSet updatables = new UpdatableSet();
            // A missing or failed property arrives here as null, so appliers must accept null.
            applier.apply(property.getOptionalValue(updatables));

            Iterator iterator = updatables.iterator();
            while (iterator.hasNext()) {
                ((UpdatingType) iterator.next()).getUpdateManager().addObserver(this);
            }
        }
    }
}
