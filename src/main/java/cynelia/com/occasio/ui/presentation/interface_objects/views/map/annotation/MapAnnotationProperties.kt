/*
 * Declares the settings a map annotation takes from its view definition: location, level, icon
 * image and colour, label text and font, size thresholds, minimization mode, selectability and
 * icon count. Each is a typed Property built from the definition's properties under a string key,
 * with the variable scope container and the type's CREATOR. An extra IsSelected value is not taken
 * from the definition; it is a settable dynamic property that starts false. The initializer
 * registers all of them, and init(parent) builds the MapAnnotation view from this object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation

import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.property.SettableDynamicProperty
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Colour
import cynelia.com.occasio.io.types.data.individual.Location
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.font.Font
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.io.types.data.ui.MinimizationMode
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScopeContainer

class MapAnnotationProperties(
    definition: ViewObjectDefinition,
    variableScopeContainer: VariableScopeContainer,
    properties: IObjectProperties<*>?,
) : IOccasioCompatibleProperties<MapAnnotation>(definition, variableScopeContainer, properties) {

    val location = Property<Location>(
        variableScopeContainer,
        Location.CREATOR,
        definition.properties,
        "location"
    )

    val level = Property<Text>(
        variableScopeContainer, Text.CREATOR, definition.properties, "level"
    )

    val showsIcon = Property<Bool>(
        variableScopeContainer,
        Bool.CREATOR,
        definition.properties,
        "shows_icon"
    )

    val iconImage = Property<ImageDataType>(
        variableScopeContainer,
        ImageDataType.CREATOR,
        definition.properties,
        "icon_image"
    )

    /**
     * The key is "icon_color" in American spelling while the field is iconColour; definitions must
     * use the key string, so renaming the field changes nothing for them.
     */
    val iconColour = Property<Colour>(
        variableScopeContainer,
        Colour.CREATOR,
        definition.properties,
        "icon_color"
    )

    /**
     * Read from the key "label", not "icon_label".
     */
    val iconLabel = Property<Text>(
        variableScopeContainer,
        Text.CREATOR,
        definition.properties,
        "label"
    )

    val iconLabelFont = Property<Font>(
        variableScopeContainer,
        Font.CREATOR,
        definition.properties,
        "label_font"
    )

    val iconLabelFontSize = Property<Number>(
        variableScopeContainer,
        Number.CREATOR,
        definition.properties,
        "label_font_size"
    )

    val minimizationThreshold = Property<Number>(
        variableScopeContainer,
        Number.CREATOR,
        definition.properties,
        "minimization_threshold"
    )

    val hiddenThreshold = Property<Number>(
        variableScopeContainer,
        Number.CREATOR,
        definition.properties,
        "hidden_threshold"
    )

    val minimizationMode = Property<MinimizationMode>(
        variableScopeContainer,
        MinimizationMode.CREATOR,
        definition.properties,
        "minimization_mode"
    )

    /**
     * Read from the key "is_selectable".
     */
    val selectable = Property<Bool>(
        variableScopeContainer,
        Bool.CREATOR,
        definition.properties,
        "is_selectable"
    )

    val iconCount = Property<Number>(
        variableScopeContainer,
        Number.CREATOR,
        definition.properties,
        "icon_count"
    )

    /**
     * Named "IsSelected" with a Bool(false) default rather than looked up in
     * definition.properties, so its value only changes when it is set at run time.
     */
    val isSelected = SettableDynamicProperty(
        "IsSelected",
        Bool.CREATOR,
        Bool(false)
    )

    init {
        // All fourteen properties declared above are passed here; a new property has to be added
        // to this list as well as declared.
        register(
            location,
            level,
            showsIcon,
            iconImage,
            iconColour,
            iconLabel,
            iconLabelFont,
            iconLabelFontSize,
            minimizationThreshold,
            hiddenThreshold,
            minimizationMode,
            selectable,
            iconCount,
            isSelected
        )
    }

    /**
     * Passes this object and the parent to the new MapAnnotation.
     */
    override fun init(parent: Parent): MapAnnotation =
        MapAnnotation(parent, this)
}
