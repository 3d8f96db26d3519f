/*
 * Builds replicatable objects from collection properties and keeps a cache holding one bound view
 * holder for every item across all of them. When the cache observer rebuilds, it walks the objects
 * in order and asks each to create a bound holder per item, so the cache is a flat list indexed by
 * overall position. A rebuild that the observer reports as changed fires this collection's update
 * manager.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObject;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObjectProperties;
import cynelia.com.occasio.update_notifications.CacheObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to instance a collection of Replicatables, keeping a bound view holder for every item.
 */
public final class ReplicatableCollection<P extends IObjectProperties<?>> implements UpdatingType {
    final private UpdateManager mUpdateManager = new UpdateManager();
    final private CacheObserver<List<ReplicatableObject.ViewHolder<P>>> mObjectObserver = new CacheObserver<List<ReplicatableObject.ViewHolder<P>>>() {
        @Override
        protected List<ReplicatableObject.ViewHolder<P>> updateCache(IUpdatables updateReceiver) {
            // Holders are created eagerly, one per item: objects with 2 and 3 items yield 5
            // holders, and flat index 2 holds the second object's item 0.
            List<ReplicatableObject.ViewHolder<P>> cache = new ArrayList<>();
            for ( ReplicatableObject<P> replicatableObject : mReplicatableObjects ) {
                int numItems = replicatableObject.numberOfItems();
                for (int idx = 0; idx < numItems; ++idx) {
                    cache.add(replicatableObject.createBoundViewHolder(idx));
                }
            }
            updateReceiver.addAll(mReplicatableObjects);
            return cache;
        }

        @Override
        protected void cacheChangedUpdate() {
            mUpdateManager.triggerUpdate();
        }

        @Override
        protected boolean cacheEquals(List<ReplicatableObject.ViewHolder<P>> lhs, List<ReplicatableObject.ViewHolder<P>> rhs) {
            // List.equals compares the holders pairwise in order, so the result depends on how the
            // holder type defines equals.
            return lhs.equals(rhs);
        }
    };
    final private List<ReplicatableObject<P>> mReplicatableObjects = new ArrayList<>();

    public ReplicatableCollection(
            VariableScopeContainer scopeContainer,
            ReplicatableCollectionProperties<P> properties,
            IObjectProperties<?> parentProperties) {
        for ( ReplicatableObjectProperties<P> objectProperties : properties.mReplicatableObjectProperties ) {
            mReplicatableObjects.add(objectProperties.construct(scopeContainer, parentProperties));
        }
    }

    public int getNumberOfItems() {
        return mObjectObserver.getCache().size();
    }

    public ReplicatableObject.ViewHolder<P> viewHolderAtIndex(int bindableObjectIndex) {
        // Returns the cached holder itself rather than a new one; an index outside the cache size
        // throws from ArrayList.get.
        return mObjectObserver.getCache().get(bindableObjectIndex);
    }

    @Override
    public UpdateManager getUpdateManager() {
        return mUpdateManager;
    }
}
