/*
 * Builds one flat, recyclable list out of several replicatable objects, each constructed from its
 * properties when the collection is created. A cache observer flattens every object's items into a
 * single list of entries, each recording the owning object's index as its view type and the item's
 * position inside that object. The public accessors all read that flattened cache, so a flat
 * adapter position can be turned into a view type, a sub-position, a new view holder or a binding.
 * When the observer reports a changed cache, this collection's own update manager fires.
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
 * Used to instance a collection of Replicatables in a recycling view.
 */
public final class RecyclingReplicatableCollection<P extends IObjectProperties<?>> implements UpdatingType{
    final private UpdateManager mUpdateManager = new UpdateManager();
    final private CacheObserver<Cache<P>> mObjectObserver = new CacheObserver<Cache<P>>() {
        @Override
        protected Cache<P> updateCache(IUpdatables updateReceiver) {
            // Entries are added object by object in list order, so with two objects of 2 and 3
            // items the flat indices 0 to 4 map to (0,0), (0,1), (1,0), (1,1), (1,2); flat index 3
            // therefore has view type 1 and sub-position 1.
            List<Cache.ItemHolder<P>> cache = new ArrayList<>();
            int numReplicatableObjects = mReplicatableObjects.size();
            for (int idx = 0; idx < numReplicatableObjects; ++idx) {
                ReplicatableObject<P> replicatableObject = mReplicatableObjects.get(idx);
                int numItems = replicatableObject.numberOfItems();
                for (int itemIdx = 0; itemIdx < numItems; ++itemIdx) {
                    cache.add(new Cache.ItemHolder<>(replicatableObject, idx, itemIdx));
                }
            }
            // Passes every constructed object to the receiver given by the observer once their
            // items have been read.
            updateReceiver.addAll(mReplicatableObjects);
            return new Cache<>(cache);
        }

        @Override
        protected void cacheChangedUpdate() {
            // A changed cache reaches listeners of this collection through the manager returned by
            // getUpdateManager.
            mUpdateManager.triggerUpdate();
        }

        @Override
        protected boolean cacheEquals(Cache<P> lhs, Cache<P> rhs) {
            // Reports any two caches as different, whatever their contents.
            return false;
        }
    };
    final private List<ReplicatableObject<P>> mReplicatableObjects = new ArrayList<>();

    public RecyclingReplicatableCollection(
            VariableScopeContainer scopeContainer,
            ReplicatableCollectionProperties<P> properties,
            IObjectProperties<?> parentProperties) {
        for ( ReplicatableObjectProperties<P> objectProperties : properties.mReplicatableObjectProperties ) {
            mReplicatableObjects.add(objectProperties.construct(scopeContainer, parentProperties));
        }
    }

    /**
     * Treats subPosition as a flat cache index and returns a holder already bound to that entry's
     * item.
     */
    public ReplicatableObject.ViewHolder<P> createViewHolderForType(int viewType, int subPosition) {
        return mObjectObserver.getCache().createBoundViewHolder(subPosition);
    }

    public ReplicatableObject.ViewHolder<P> createViewHolderForType(int viewType) {
        // Here viewType indexes the constructed objects directly, matching the view type stored in
        // each cache entry, and the holder comes back unbound.
        return mReplicatableObjects.get(viewType).createViewHolder();
    }

    public ReplicatableObject<P> replicatableObject(int viewType) {
        return mObjectObserver.getCache().replicatableObject(viewType);
    }

    /**
     * Converts a flat position into the item's position within its owning object; with objects of
     * 2 and 3 items, flat position 3 gives 1.
     */
    public int getCorrectPosition(int localPosition) {
        return mObjectObserver.getCache().getViewTypeSubPosition(localPosition);
    }

    public void initViewHolderAtIndex(ReplicatableObject.ViewHolder<P> viewHolder, int bindableObjectIndex) {
        mObjectObserver.getCache().initViewHolderAtIndex(viewHolder, bindableObjectIndex);
    }

    public int getItemViewType(int bindableObjectIndex) {
        return mObjectObserver.getCache().getItemViewType(bindableObjectIndex);
    }

    public int getNumberOfItems() {
        return mObjectObserver.getCache().getNumberOfItems();
    }

    @Override
    public UpdateManager getUpdateManager() {
        return mUpdateManager;
    }

    /**
     * Holds the flattened entries by reference and indexes them by flat position; the list built
     * in updateCache is an ArrayList, so an index outside 0 to size minus 1 throws
     * IndexOutOfBoundsException.
     */
    static private class Cache<P extends IObjectProperties<?>> {
        private final List<ItemHolder<P>> objects;

        private Cache(List<ItemHolder<P>> objects) {
            this.objects = objects;
        }

        private int getNumberOfItems() {
            return objects.size();
        }

        private void initViewHolderAtIndex(ReplicatableObject.ViewHolder<P> viewHolder, int bindableObjectIndex) {
            objects.get(bindableObjectIndex).initViewHolderAtIndex(viewHolder);
        }

        private ReplicatableObject<P> replicatableObject(int bindableObjectIndex) {
            return objects.get(bindableObjectIndex).replicatableObject;
        }

        private int getViewTypeSubPosition(int bindableObjectIndex) {
            return objects.get(bindableObjectIndex).viewTypeSubPosition;
        }

        private int getItemViewType(int bindableObjectIndex) {
            return objects.get(bindableObjectIndex).viewType;
        }


        private ReplicatableObject.ViewHolder<P> createBoundViewHolder(int bindableObjectIndex) {
            return objects.get(bindableObjectIndex).createBoundViewHolder();
        }

        /**
         * Links one flat entry to its owning object, that object's index in the collection as view
         * type, and the item's position inside it.
         */
        static private class ItemHolder<P extends IObjectProperties<?>> {
            private final ReplicatableObject<P> replicatableObject;
            private final int viewType;
            private final int viewTypeSubPosition;

            private ItemHolder(ReplicatableObject<P> replicatableObject, int viewType, int viewTypeSubPosition) {
                this.replicatableObject = replicatableObject;
                this.viewType = viewType;
                this.viewTypeSubPosition = viewTypeSubPosition;
            }

            public ReplicatableObject.ViewHolder<P> createBoundViewHolder() {
                return replicatableObject.createBoundViewHolder(viewTypeSubPosition);
            }

            public void initViewHolderAtIndex(ReplicatableObject.ViewHolder<P> viewHolder) {
                // Rebinds an existing holder to this entry's sub-position; nothing checks that the
                // holder was made by this entry's object.
                viewHolder.bind(viewTypeSubPosition);
            }
        }
    }
}
