package property;

import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * A property that a view template declares. Its definition gives the value the template's
 * contents see under its name until a connection of the template instance sets another; the
 * property reads that variable, so the instance shows the value in use.
 */
public class PropertyConnection implements AnyProperty<Type.Any> {
    private final String name;
    private final VariableScopeContainer.Immutable templateScope;

    public PropertyConnection(String name, Node.Definition definition, VariableScopeContainer.Immutable templateScope) {
        this.name = name;
        this.templateScope = templateScope;
        Node node = definition.construct(templateScope);
        templateScope.getVariableScope(CoordinateFormat.INSTANCE).setVariableValueForName(name, node.value(CoordinateFormat.INSTANCE));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Type.Any getOptionalValue(IUpdatables updatables) {
        return templateScope.getVariableScope(updatables).getValueForVariableName(name, updatables);
    }
}
