package object_model;

import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * A property of an object whose value an expression computes in the object's scope; other
 * objects and scripts read it by name.
 */
public class ComputedViewProperty implements AnyProperty<Type.Any> {
    private final String name;
    private final Node node;

    public ComputedViewProperty(String name, Node.Definition definition, VariableScopeContainer variableScopeContainer) {
        this.name = name;
        this.node = definition.construct(variableScopeContainer);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Type.Any getOptionalValue(IUpdatables updatables) {
        return node.value(updatables);
    }
}
