/*
 * Holds a segmented control's configurable values and the selected index, and creates the
 * SegmentedControl view from them. Colour, font and size are looked up by key in
 * definition.properties within the given variable scope. The index is a settable dynamic property
 * that starts at 0, so the first segment is selected until one is tapped. All seven properties are
 * registered with the base class in init.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control

import android.graphics.Color
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.property.SettableDynamicProperty
import cynelia.com.occasio.io.types.data.individual.Colour
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.individual.font.Font
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item.SegmentedControlItemProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScopeContainer

class SegmentedControlProperties constructor(
        definition: ViewObjectDefinition, variableScopeContainer: VariableScopeContainer,
        properties: IObjectProperties<*>?
) : BaseViewV2Properties<SegmentedControl>(definition, variableScopeContainer, properties) {

    /**
     * Written by SegmentedControl's click listener and read when colouring segments.
     */
    val mIndex: SettableDynamicProperty<Number> =
            SettableDynamicProperty("Index", Number.CREATOR, Number(0))
    val mSelectedColour: Property<Colour> =
            Property(variableScopeContainer, Colour.CREATOR, definition.properties, "selected_color")
    val mUnselectedColour: Property<Colour> =
            Property(variableScopeContainer, Colour.CREATOR, definition.properties, "unselected_color")
    val mSelectedTextColour: Property<Colour> =
            Property(variableScopeContainer, Colour.CREATOR, definition.properties, "selected_text_color")
    val mUnselectedTextColour: Property<Colour> =
            Property(variableScopeContainer, Colour.CREATOR, definition.properties, "unselected_text_color")
    val mTextFont = Property<Font>(variableScopeContainer, Font.CREATOR, definition.properties, "font")
    val mTextSize = Property<Number>(variableScopeContainer, Number.CREATOR, definition.properties, "font_size")

    /**
     * Item children of the definition, built against this properties object; their order becomes
     * the segment indices.
     */
    val segmentedControlChildren: Collection<SegmentedControlItemProperties> =
        definition.getChildren(variableScopeContainer, this)

    /**
     * Fallbacks used when selected_color or unselected_color is absent: grey for the selected
     * colour and transparent for the unselected one.
     */
    val mDefaultSelectedColour: Colour = Colour(Color.GRAY)
    val mDefaultUnselectedColour: Colour = Colour(Color.TRANSPARENT)

    init {
        this.register(mIndex,
                mSelectedColour,
                mUnselectedColour,
                mSelectedTextColour,
                mUnselectedTextColour,
                mTextFont,
                mTextSize)
    }

    /**
     * Passes this object to the view, so the view reads and writes these same properties.
     */
    override fun initBaseView(parent: Parent): SegmentedControl =
            SegmentedControl(parent, this)
}
