/*
 * Defines how a property produces its value when read: as a fixed value, as a node result cast by
 * a converter, or as null. Each read receives an IUpdatables collector, which only the node-backed
 * variant passes on.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.UpdatableValueCache;
import cynelia.com.occasio.update_notifications.IUpdatables;

public interface PropertyValue {
    Object getValue(IUpdatables updatables);

    /**
     * Ignores the collector, so reading it adds no dependencies.
     */
    final class ConstantValue implements PropertyValue {
        private final Object value;

        public ConstantValue(Object value) {
            this.value = value;
        }

        @Override
        public Object getValue(IUpdatables updatables) {
            return value;
        }
    }

    /**
     * Reads come through an UpdatableValueCache, which receives the collector on every call.
     */
    final class CastedNodeValue implements PropertyValue {
        private final UpdatableValueCache cache;
        private final Node node;
        private final Creator.Castable castable;
        public CastedNodeValue( Creator.Castable castable, Node node ) {
            // The cache is built before node and castable are set; evaluate reaches them through
            // CastedNodeValue.this when it runs, not at construction.
            this.cache = new UpdatableValueCache<>(
                    new UpdatableValueCache.Implementation() {

                        @Override
                        public Object evaluate(IUpdatables updatables) {
                            Type.Any val = CastedNodeValue.this.node.value(updatables);
                            // Casts the node's raw Type.Any result into the property's declared
                            // type.
                            return CastedNodeValue.this.castable.cast(val);
                        }
                    }
            );
            this.node = node;
            this.castable = castable;
        }

        @Override
        public Object getValue(IUpdatables updatables) {
            return this.cache.value(updatables);
        }
    }

    /**
     * Stands in for properties that were absent or could not be built; reads always give null.
     */
    final class NullValue implements PropertyValue {
        @Override
        public Object getValue(IUpdatables updatables) {
            return null;
        }
    }
}
