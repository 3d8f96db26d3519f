/*
 * Provides the ObjectConstructor.Definition that turns a view definition and its variable scope
 * into SegmentedControlProperties, and those properties later create the SegmentedControl view
 * itself.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control

import cynelia.com.occasio.ui.ObjectConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScopeContainer

class SegmentedControlConstructor : ObjectConstructor.Definition {
    override fun init(
        definition: ViewObjectDefinition,
        variableScopeContainer: VariableScopeContainer,
        properties: IObjectProperties<*>?
    ): SegmentedControlProperties = SegmentedControlProperties(definition, variableScopeContainer, properties)

    companion object {
        // Type string for this control.
        const val TYPE = "segmented_control"
    }
}
