/*
 * Picks the shape of a definition once, when init runs, and returns a factory that builds a new
 * ManyReplicatableObject or a new Single on each construct call. Single builds its instance's
 * properties at once in its constructor and serves them from one holder.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * A definition without a replication is one instance, built once; with one, it is repeated for
 * each item of its collection.
 */
public final class ReplicatableObjectConstructor {
    private ReplicatableObjectConstructor() {
    }

    public static <P extends IObjectProperties<?>> ReplicatableObjectProperties<P> init(final ObjectConstructor.IReplicatable definition) {
        // The replication is checked here, at init, not again at construct time.
        if (definition.getReplication() != null) {
            return (scopeContainer, parentProperties) -> new ManyReplicatableObject<>(definition, scopeContainer, parentProperties);
        }
        return (scopeContainer, parentProperties) -> new Single<>(definition, scopeContainer, parentProperties);
    }

    private static final class Single<P extends IObjectProperties<?>> extends ReplicatableObject<P> {
        /**
         * Created once, and createViewHolder hands out this same holder for every index.
         */
        private final ViewHolder<P> holder;

        @SuppressWarnings("unchecked")
        private Single(ObjectConstructor.IReplicatable definition, VariableScopeContainer scopeContainer, IObjectProperties<?> parentProperties) {
            final P properties = (P) definition.init(scopeContainer, parentProperties);
            holder = new ViewHolder<P>() {
                @Override
                public P properties() {
                    return properties;
                }

                @Override
                public void bind(int index) {
                }
            };
        }

        @Override
        public int numberOfItems() {
            // Always one item, and bind ignores whatever index it is given.
            return 1;
        }

        @Override
        public ViewHolder<P> createViewHolder() {
            return holder;
        }
    }
}
