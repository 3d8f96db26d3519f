/*
 * Turns a replicated definition into a list of items and a set of holders. The collection node
 * built in the constructor is evaluated by a cache observer, which snapshots the collection's
 * values and fires the update manager when they change. Each holder owns a variable scope, and
 * binding writes one item into it under the replication's variable. A holder's properties are
 * built once, on first request, in that scope.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import android.os.Parcel;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.CollectionNode;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.schema.collections.BaseCollection;
import cynelia.com.occasio.scream.schema.collections.RecordCollection;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;
import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.update_notifications.CacheObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A definition repeated for each item of its replication's collection: each holder's instance
 * sees its item under the replication's variable, which binding sets to another item.
 */
public class ManyReplicatableObject<P extends IObjectProperties<?>> extends ReplicatableObject<P> {
    private final ObjectConstructor.IReplicatable definition;
    private final VariableScopeContainer scopeContainer;
    private final IObjectProperties<?> parentProperties;
    /**
     * Null when the replication has no collection node, in which case the object always has zero
     * items.
     */
    private final Node collection;

    private final CacheObserver<List<Type.Any>> items = new CacheObserver<List<Type.Any>>() {
        @Override
        protected List<Type.Any> updateCache(IUpdatables updatables) {
            // Anything that is not a BaseCollection, including null, gives an empty list. Values
            // are copied into a new list, a snapshot of the collection at this evaluation.
            Type.Any value = collection != null ? collection.value(updatables) : null;
            if (value instanceof BaseCollection) {
                return new ArrayList<Type.Any>(((BaseCollection<?>) value).getValues());
            }
            return Collections.<Type.Any>emptyList();
        }

        @Override
        protected void cacheChangedUpdate() {
            // Fires the update manager from ReplicatableObject, so its observers learn that the
            // items changed.
            getUpdateManager().triggerUpdate();
        }

        @Override
        protected boolean cacheEquals(List<Type.Any> a, List<Type.Any> b) {
            // List.equals compares element by element in order, so the same items reordered count
            // as a change.
            return a.equals(b);
        }
    };

    public ManyReplicatableObject(ObjectConstructor.IReplicatable definition, VariableScopeContainer scopeContainer, IObjectProperties<?> parentProperties) {
        this.definition = definition;
        this.scopeContainer = scopeContainer;
        this.parentProperties = parentProperties;
        Node.Definition collectionNode = definition.getReplication().getCollectionNode();
        this.collection = collectionNode != null ? collectionNode.construct(scopeContainer) : null;
    }

    private List<Type.Any> items() {
        return items.getCache();
    }

    @Override
    public int numberOfItems() {
        return items().size();
    }

    /**
     * The schema collection that the replication names, when its collection is a collection node.
     */
    public StaticCollection getStaticCollection() {
        Node.Definition node = definition.getReplication().getCollectionNode();
        // Any other node kind, or no node, gives a StaticCollection with no name, whose
        // getUserRecordCollection returns null.
        if (!(node instanceof CollectionNode.Definition)) {
            return new StaticCollection(null);
        }
        // The node's definition holds just the collection's name, which it writes to a parcel.
        Parcel parcel = Parcel.obtain();
        try {
            ((CollectionNode.Definition) node).writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return new StaticCollection(parcel.readString());
        } finally {
            parcel.recycle();
        }
    }

    public static final class StaticCollection {
        private final String name;

        private StaticCollection(String name) {
            this.name = name;
        }

        /**
         * The user collection whose records are replicated, so that they can be removed and moved;
         * null for any other collection.
         */
        public UserRecordCollection getUserRecordCollection() {
            // Looked up in the app schema by name on every call. A record collection of any other
            // kind also gives null.
            RecordCollection collection = name != null ? BaseOccasioApplication.getSchema().getCollection(name) : null;
            return collection instanceof UserRecordCollection ? (UserRecordCollection) collection : null;
        }
    }

    @Override
    public ViewHolder<P> createViewHolder() {
        // A new holder, with its own scope, on each call.
        return new Holder();
    }

    private final class Holder implements ViewHolder<P> {
        /**
         * Built once per holder from the container's current scope, read without tracking updates,
         * so binding one holder never touches another holder's item.
         */
        private final VariableScope scope = new VariableScope(scopeContainer.getOptionalValueIgnoringUpdates());
        private P properties;

        @Override
        @SuppressWarnings("unchecked")
        public P properties() {
            // Built on the first call, normally after bind has set the item. Later binds change
            // the variable in this same scope and reuse the instance.
            if (properties == null) {
                properties = (P) definition.init(new VariableScopeContainer.Immutable(scope), parentProperties);
            }
            return properties;
        }

        @Override
        public void bind(int index) {
            // The index must lie in 0 to numberOfItems() - 1, or List.get throws. With items [a,
            // b, c], bind(2) puts c under the replication's variable.
            scope.setVariableValueForName(definition.getReplication().getVariable(), items().get(index));
        }
    }
}
