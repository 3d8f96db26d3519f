package connection;

import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * A connection of a template instance: its definition, evaluated in the scope around the
 * instance, gives the template's property of that name, and keeps giving it as its value changes.
 */
public class TemplateConnection {
    private final String name;
    private final ApplierContainer applierContainer = new ApplierContainer();

    public TemplateConnection(String name, Node.Definition definition, VariableScopeContainer parentScope, final VariableScopeContainer.Immutable templateScope) {
        this.name = name;
        final Node node = definition.construct(parentScope);
        applierContainer.apply((container, updatables) ->
                templateScope.getVariableScope(updatables).setVariableValueForName(this.name, node.value(updatables)));
    }
}
