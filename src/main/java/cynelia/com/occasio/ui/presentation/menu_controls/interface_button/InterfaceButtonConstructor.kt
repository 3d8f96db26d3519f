/*
 * A definition that turns a view object definition, its variable scope and optional parent
 * properties into InterfaceButtonProperties.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.interface_button

import cynelia.com.occasio.ui.ObjectConstructor.Definition
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScopeContainer

class InterfaceButtonConstructor: Definition {
    constructor()

    companion object {
        // The object type string paired with this constructor.
        const val TYPE = "interface_button"
    }

    override fun init(
        definition: ViewObjectDefinition,
        variableScopeContainer: VariableScopeContainer,
        properties: IObjectProperties<*>?
    ): InterfaceButtonProperties {
        return InterfaceButtonProperties(
            definition,
            variableScopeContainer,
            properties
        )
    }

}
