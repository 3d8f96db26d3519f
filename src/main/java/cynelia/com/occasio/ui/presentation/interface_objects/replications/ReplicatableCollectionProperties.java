/*
 * Turns replicatable definitions into per-object properties, in the given collection's iteration
 * order, and builds a RecyclingReplicatableCollection from them.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications;

import android.util.Log;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Properties used to construct a RecyclingReplicatableCollection
 */
public class ReplicatableCollectionProperties<P extends IObjectProperties<?>> {
    /**
     * Read directly by both collection classes in this package; each entry's position becomes that
     * object's view type in the recycling collection.
     */
    final List<ReplicatableObjectProperties<P>> mReplicatableObjectProperties = new ArrayList<>();

    public ReplicatableCollectionProperties(Collection<? extends ObjectConstructor.IReplicatable> replicatables) {
        if ( replicatables != null ) {
            for ( ObjectConstructor.IReplicatable replicatableDefinition : replicatables ) {
                mReplicatableObjectProperties.add(ReplicatableObjectConstructor.init(replicatableDefinition));
            }
        }
        else {
            // A null collection is logged rather than thrown, leaving the list empty so any
            // collection built from it has no items.
            Log.e("ReplicatableCollectionP", "Children is null");
        }
    }

    public RecyclingReplicatableCollection<P> construct(
            VariableScopeContainer scopeContainer,
            IObjectProperties<?> parentProperties) {
        return new RecyclingReplicatableCollection<>(scopeContainer, this, parentProperties);
    }
}
