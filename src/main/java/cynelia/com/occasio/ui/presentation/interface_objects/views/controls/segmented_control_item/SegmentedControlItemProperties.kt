/*
 * Declares the three inputs of a segmented-control item (title, icon and accessibility label),
 * each read from the definition's properties and resolved against the variable scope. All three
 * are registered together at construction, and init(parent) later builds the SegmentedControlItem
 * that reads them back.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item

import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScopeContainer

class SegmentedControlItemProperties(definition: ViewObjectDefinition, variableScope: VariableScopeContainer,
                                     properties: IObjectProperties<*>?) :
    IObjectProperties<SegmentedControlItem>(definition, variableScope, properties) {

    val mTitle = Property<Text>(variableScope, Text.CREATOR, definition.properties, "title")
    val mIcon = Property<ImageDataType>(variableScope, ImageDataType.CREATOR, definition.properties, "icon")
    val mAccessibilityLabel = Property<Text>(variableScope, Text.CREATOR, definition.properties, "accessibility_label")

    init {
        // This block must stay below the three field declarations, because Kotlin runs
        // initialisers and init blocks in source order; placed above them, it would register
        // nulls.
        register(mTitle, mIcon, mAccessibilityLabel)
    }

    override fun init(parent: Parent): SegmentedControlItem {
        // Passes this instance, so the item reads the same properties that were registered above.
        return SegmentedControlItem(parent, this)
    }

}
