/*
 * Holds the configuration of a toolbar button. It declares five properties read from the
 * definition's property map, registers them with the base control properties, and creates the
 * InterfaceButton that reads them. The button reads the class, title, icon and accessibility label
 * through updatables. A missing value comes back as null and sends the button to its fallbacks.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.interface_button

import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControlProperties
import cynelia.com.occasio.ui.presentation.menu_controls.properties.DisplayMode
import cynelia.com.occasio.ui.presentation.menu_controls.properties.SystemClass
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScopeContainer

class InterfaceButtonProperties(
    definition: ViewObjectDefinition,
    variableScopeContainer: VariableScopeContainer,
    properties: IObjectProperties<*>?
)
    :InterfaceControlProperties<InterfaceButton>(
    definition,
    variableScopeContainer,
    properties
){

    /**
     * The keys "class", "title", "icon", "display_mode" and "accessibility_label" are the names
     * looked up in definition.properties, and each value is built through its type's CREATOR.
     */
    val mSystemClass = Property(variableScopeContainer, SystemClass.CREATOR, definition.properties, "class")
    val mTitle = Property(variableScopeContainer, Text.CREATOR, definition.properties, "title")
    val mIcon = Property(variableScopeContainer, ImageDataType.CREATOR, definition.properties,"icon")
    private val mDisplayMode = Property(variableScopeContainer, DisplayMode.CREATOR, definition.properties,"display_mode")
    val mAccessibilityLabel = Property(variableScopeContainer, Text.CREATOR, definition.properties, "accessibility_label")

    init {
        // All five properties, including the private display mode, are registered with the base
        // properties in one call.
        register(mSystemClass,mTitle, mIcon,mDisplayMode, mAccessibilityLabel)
    }

    /**
     * The button receives this instance and keeps it as its typed properties.
     */
    override fun init(parent: Parent): InterfaceButton {
        return InterfaceButton(parent, this);
    }
}
