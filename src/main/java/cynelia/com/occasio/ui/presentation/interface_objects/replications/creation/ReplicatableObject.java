/*
 * Base for the two shapes of a child definition. Subclasses report how many items there are and
 * make holders, and createBoundViewHolder makes a holder and then binds it to an index, in that
 * order. The update manager is owned here and handed out through getUpdateManager.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.update_notifications.UpdateManager;

/**
 * One child definition of a container, as the items it shows: a single instance, or one per item
 * of a replication's collection. Its update manager fires when the items change.
 */
public abstract class ReplicatableObject<P extends IObjectProperties<?>> implements UpdatingType {
    private final UpdateManager updateManager = new UpdateManager();

    /** The properties shown at one index; holders of the same properties are equal. */
    public interface ViewHolder<P> {
        P properties();

        void bind(int index);
    }

    public abstract int numberOfItems();

    public abstract ViewHolder<P> createViewHolder();

    public ViewHolder<P> createBoundViewHolder(int index) {
        // For Single, this returns the same holder every time and the bind is a no-op.
        ViewHolder<P> holder = createViewHolder();
        holder.bind(index);
        return holder;
    }

    @Override
    public UpdateManager getUpdateManager() {
        return updateManager;
    }
}
