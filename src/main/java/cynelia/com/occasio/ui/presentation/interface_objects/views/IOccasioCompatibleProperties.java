/*
 * Marks properties whose object belongs in an interface's view tree. The constructor only forwards
 * the definition, scope and parent to IObjectProperties, and ViewProperties builds on this class.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views;

import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * The properties of an object that takes a place in an interface's view tree.
 */
public abstract class IOccasioCompatibleProperties<O extends IObject> extends IObjectProperties<O> {
    public IOccasioCompatibleProperties(ObjectDefinition<?> definition, VariableScopeContainer variableScopeContainer, IObjectProperties<?> parent) {
        super(definition, variableScopeContainer, parent);
    }
}
