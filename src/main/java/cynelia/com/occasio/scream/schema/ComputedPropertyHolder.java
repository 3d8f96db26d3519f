/*
 * Evaluates one named expression and keeps its result until a value it read changes.
 * getComputedProperty first registers this holder with the caller's updatables. It then returns
 * the cached value, or recomputes it. A recompute drops old subscriptions, evaluates with a fresh
 * UpdatableSet and subscribes to the update manager of each UpdatingType collected. When any of
 * those notifies it, update clears the cache and triggers this holder's own manager, passing the
 * change on to whoever read it.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.utils.LazyLoader;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.util.Iterator;

import typeutils.CastHelper;

/**
 * Computed Property Holder builds and caches a computed property, observing the values it depends
 * on so that the cached value is cleared when they change.
 * @see Property
 */
public class ComputedPropertyHolder extends Observer implements UpdatingType {

    private String name;
    private Node.Definition definition;
    private VariableScopeContainer variableScopeContainer;
    /**
     * null means no cached result. A computation that yields null is therefore repeated on every
     * request.
     */
    private Type.Any value = null;

    private UpdateManager computedPropertyUpdateManager = new UpdateManager();
    /**
     * The Property and its node are built once, on the first computation, and reused after each
     * cache reset.
     */
    private LazyLoader<Property> computedPropertyDefinition = new LazyLoader<Property>() {
        @Override
        protected Property getInstanceOf() {

            return new Property(new Creator.Castable() {
                @Override
                public Object cast(Type.Any typeData) {
                    return CastHelper.cast(this, typeData);
                }
            }, (Node) definition.construct(variableScopeContainer), name);
        }
    };

    public ComputedPropertyHolder(String name, Node.Definition definition, VariableScopeContainer variableScopeContainer) {
        this.name = name;
        this.definition = definition;
        this.variableScopeContainer = variableScopeContainer;
    }

    private Type.Any getComputedPropertyValue() {
        if (value != null) {
            return value;
        } else {
            // Removes the subscriptions from the last computation, so only the values read this
            // time can invalidate the result.
            removeFromAllUpdateManagers();
            UpdatableSet updatables = new UpdatableSet();
            // The evaluation adds every updatable value it reads to this set.
            Object val = computedPropertyDefinition.get().getOptionalValue(updatables);
            Iterator iterator = updatables.iterator();
            while (iterator.hasNext()) {
                ((UpdatingType) iterator.next()).getUpdateManager().addObserver(this);
            }

            value = (Type.Any)val;
        }

        return value;
    }

    public Type.Any getComputedProperty(IUpdatables updatables) {
        // Registering before computing lets the caller be notified when this value is invalidated,
        // even if the value was cached.
        updatables.add(this);
        return getComputedPropertyValue();
    }

    @Override
    public UpdateManager getUpdateManager() {
        return computedPropertyUpdateManager;
    }

    @Override
    protected void update() {
        // The cache is cleared before observers are triggered, so an observer that reads again
        // gets a fresh computation.
        value = null;
        computedPropertyUpdateManager.triggerUpdate();
    }

}
