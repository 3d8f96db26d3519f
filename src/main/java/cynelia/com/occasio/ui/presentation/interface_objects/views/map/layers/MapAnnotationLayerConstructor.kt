/*
 * A definition that turns a view object definition, its variable scope and optional parent
 * properties into MapAnnotationLayerProperties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.layers

import cynelia.com.occasio.ui.ObjectConstructor.Definition
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScopeContainer

class MapAnnotationLayerConstructor: Definition {
    companion object {
        /**
         * The object type string paired with this constructor.
         */
        const val TYPE = "map_annotation_layer"
    }

    override fun init(
        definition: ViewObjectDefinition,
        variableScopeContainer: VariableScopeContainer,
        properties: IObjectProperties<*>?
    ): MapAnnotationLayerProperties {
        return MapAnnotationLayerProperties(
            definition,
            variableScopeContainer,
            properties
        )
    }

}
