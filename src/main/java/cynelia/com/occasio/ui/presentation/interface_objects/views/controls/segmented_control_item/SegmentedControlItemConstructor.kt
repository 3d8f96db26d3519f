/*
 * Builds SegmentedControlItemProperties for definitions of the "segmented_control_item" type. The
 * definition, variable scope and optional existing properties are forwarded unchanged.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item

import cynelia.com.occasio.ui.ObjectConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScopeContainer

class SegmentedControlItemConstructor : ObjectConstructor.Definition {

    companion object {
        /**
         * This is the type key string for this constructor, and it is matched exactly as written.
         */
        const val TYPE: String = "segmented_control_item"
    }

    override fun init(
        definition: ViewObjectDefinition,
        variableScopeContainer: VariableScopeContainer,
        properties: IObjectProperties<*>?
    ): SegmentedControlItemProperties {
        // No keys are read here; the properties class reads its own title, icon and
        // accessibility_label entries from the definition.
        return SegmentedControlItemProperties(definition, variableScopeContainer, properties)
    }

}
