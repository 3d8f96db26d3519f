/*
 * The definition's node is constructed once, against the source scope. The applier observer's
 * callback then writes the node's value, read with the callback's updatables, into the target's
 * variable called name. Holding the observer in a field keeps that callback reachable for as long
 * as the connection is.
 */
package connection;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * One value that a template instance passes in: evaluated in the instance's scope and written,
 * again whenever it changes, under its name into the template's scope.
 */
public class TemplateConnection {
    private final AbstractApplier.AbstractApplierObserver observer;

    public TemplateConnection(final String name, Node.Definition definition, VariableScopeContainer source, final VariableScopeContainer.Immutable target) {
        final Node node = definition.construct(source);
        observer = new AbstractApplier.AbstractApplierObserver((container, updatables) ->
                target.getOptionalValueIgnoringUpdates().setVariableValueForName(name, node.value(updatables)));
    }
}
