/*
 * Builds MapViewProperties for definitions of the "map" type, forwarding the definition, variable
 * scope and optional existing properties unchanged.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map

import cynelia.com.occasio.ui.ObjectConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScopeContainer

class MapViewConstructor : ObjectConstructor.Definition{

    companion object {
        /**
         * This is the type key string for map definitions.
         */
        const val TYPE = "map"
    }

    override fun init(
        definition: ViewObjectDefinition,
        variableScopeContainer: VariableScopeContainer,
        properties: IObjectProperties<*>?
    ): MapViewProperties {
        return MapViewProperties(definition, variableScopeContainer, properties)
    }

}
