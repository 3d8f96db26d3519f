package property;

import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * A property of a template instance: the template's expression for it, evaluated in the scope
 * that the instance's connections fill.
 */
public class PropertyConnection implements AnyProperty<Type.Any> {
    private final String name;
    private final Node node;

    public PropertyConnection(String name, Node.Definition definition, VariableScopeContainer.Immutable scope) {
        this.name = name;
        this.node = definition.construct(scope);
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
