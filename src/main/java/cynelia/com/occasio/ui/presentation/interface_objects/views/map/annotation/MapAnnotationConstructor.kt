/*
 * Turns a view definition, its variable scope and optional existing properties into
 * MapAnnotationProperties, passing all three on unchanged.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation

import cynelia.com.occasio.ui.ObjectConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScopeContainer

class MapAnnotationConstructor : ObjectConstructor.Definition {

    override fun init(
        definition: ViewObjectDefinition,
        variableScopeContainer: VariableScopeContainer,
        properties: IObjectProperties<*>?,
    ): MapAnnotationProperties {
        return MapAnnotationProperties(definition, variableScopeContainer, properties)
    }

    companion object {
        /**
         * Type string naming this kind of object definition; init itself never checks it.
         */
        const val TYPE = "map_annotation"
    }
}
