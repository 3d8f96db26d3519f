/*
 * Lets an applier write several properties in one step and redoes the whole step when any value it
 * read changes. The observer runs the applier with a fresh dependency set and a child container.
 * It then subscribes to the update manager of every item the applier recorded. Each rerun first
 * unsubscribes and clears the children registered by the previous run.
 */
package cynelia.com.occasio.io.property;

import support.Clearable;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatableSet;

import java.util.Iterator;

public interface AbstractApplier {
    /**
     * Implementations register their per-property work on container and record what they read in
     * iupdatables.
     */
    void apply(ApplierContainer container, IUpdatables iupdatables);

    class AbstractApplierObserver extends Observer implements Clearable {
        private final AbstractApplier applier;
        /**
         * Owns the nested appliers created during the last run; it is cleared before each rerun so
         * they don't pile up.
         */
        private final ApplierContainer container = new ApplierContainer();

        public AbstractApplierObserver(AbstractApplier applier) {
            this.applier = applier;
            // Applies once on construction, so the target reflects the current values as soon as
            // the observer exists.
            update();
        }

        @Override
        public void clear() {
            removeFromAllUpdateManagers();
            container.clearAppliers();
        }

        @Override
        public void update() {
            // Clearing first drops stale subscriptions, so after each run the observer listens
            // only to what that run read.
            clear();
            UpdatableSet updatables = new UpdatableSet();

            applier.apply(container, updatables);

            Iterator iterator = updatables.iterator();
            // Each recorded item must be an UpdatingType, or the cast fails.
            while (iterator.hasNext()) {
                ((UpdatingType) iterator.next()).getUpdateManager().addObserver(this);
            }
        }
    }
}
