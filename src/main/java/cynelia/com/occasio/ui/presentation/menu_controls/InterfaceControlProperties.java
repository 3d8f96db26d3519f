/*
 * Property set shared by all menu controls, adding a "position" setting to the common object
 * properties.
 */
package cynelia.com.occasio.ui.presentation.menu_controls;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.menu_controls.properties.Position;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public abstract class InterfaceControlProperties<O extends InterfaceControl> extends IObjectProperties<O> {

    private final Property mPosition;

    public InterfaceControlProperties ( final ViewObjectDefinition objectDefinition, final VariableScopeContainer variableScopeContainer, final IObjectProperties<?> parent ) {
        super( objectDefinition, variableScopeContainer, parent );

        // The value is read from the "position" key of the definition's properties, resolved
        // within the given variable scope and converted through Position.CREATOR, so text maps to
        // Left, Right or Automatic.
        mPosition = new Property( variableScopeContainer, Position.CREATOR, objectDefinition.getProperties(), "position" );

        // Registers the property with the base set so it is handled along with the other
        // registered properties.
        register( mPosition );

    }

}
