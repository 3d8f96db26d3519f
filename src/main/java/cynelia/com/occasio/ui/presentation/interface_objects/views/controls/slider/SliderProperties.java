/*
 * Reads the slider's numeric bounds, increment, colour and starting value from the view definition
 * and creates the Slider view. The current value lives in a settable dynamic property named Value,
 * seeded once from initial_value and passed to register. The Slider reads the other properties
 * directly and writes back to value.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.slider;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

class SliderProperties extends BaseViewV2Properties<Slider> {
    final Property minimumValue;
    final Property maximumValue;
    final Property incrementSize;
    final Property sliderColor;
    final SettableDynamicProperty value;

    public SliderProperties(
        ViewObjectDefinition viewObjectDefinition,
        VariableScopeContainer variableScopeContainer,
        IObjectProperties iObjectProperties
    ) {
        super(viewObjectDefinition, variableScopeContainer, iObjectProperties);
        // initial_value stays local: it is read once below to seed value and is not kept as a
        // field.
        final Property initialValue = new Property(
            variableScopeContainer,
            Number.CREATOR,
            viewObjectDefinition.getProperties(),
            "initial_value"
        );

        this.minimumValue = new Property(
            variableScopeContainer,
            Number.CREATOR,
            viewObjectDefinition.getProperties(),
            "minimum_value"
        );

        this.maximumValue = new Property(
            variableScopeContainer,
            Number.CREATOR,
            viewObjectDefinition.getProperties(),
            "maximum_value"
        );

        this.incrementSize = new Property(
            variableScopeContainer,
            Number.CREATOR,
            viewObjectDefinition.getProperties(),
            "increment_size"
        );

        this.sliderColor = new Property(
            variableScopeContainer,
            Colour.CREATOR,
            viewObjectDefinition.getProperties(),
            "color"
        );

        // The seed is taken from initial_value at construction time; later changes arrive through
        // setValue, for example from the Slider's applier.
        this.value = new SettableDynamicProperty("Value", cynelia.com.occasio.io.types.data.individual.Number.CREATOR, (Number) initialValue.getValue());

        register(this.value);
    }

    /**
     * Each call creates a new Slider bound to this same properties object, so every such Slider
     * shares one value property.
     */
    @Override
    public Slider initBaseView(Parent parent) {
        return new Slider(parent, this);
    }
}
