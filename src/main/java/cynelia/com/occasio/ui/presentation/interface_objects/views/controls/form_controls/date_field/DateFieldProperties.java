/*
 * Reads a date field's properties from its view definition and holds the live date in value, which
 * DateField displays and writes. The bounds, placeholder and styling are plain properties that
 * DateField reads. The date itself lives in a settable property so that the picker can change it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.date_field;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * A date field. "initial_value" seeds the date that the object exposes as "Value"; a date picked
 * in its dialog, within "minimum_date" and "maximum_date", sets it and fires "change".
 * "placeholder" shows while no date is set.
 */
public class DateFieldProperties extends BaseViewV2Properties<DateField> {
    /**
     * Both bounds are read only when the picker opens; a change while it is open is not followed.
     */
    final Property<DateType> mMinimumDate;
    final Property<DateType> mMaximumDate;
    final Property<Text> mPlaceholder;
    final Property<Colour> mTextColor;
    final Property<Font> mFont;
    final Property<Number> mFontSize;
    /**
     * The field's current date, exposed under the name "Value"; DateField.setDate writes it after
     * a pick.
     */
    final SettableDynamicProperty<DateType> value;

    public DateFieldProperties(ViewObjectDefinition definition, VariableScopeContainer scope, IObjectProperties parent) {
        super(definition, scope, parent);
        // Local rather than a field: it is read once below to seed value and is never passed to
        // register, so later changes to initial_value do not move the date.
        Property<DateType> initialValue = new Property<>(scope, DateType.CREATOR, definition.getProperties(), "initial_value");
        mMinimumDate = new Property<>(scope, DateType.CREATOR, definition.getProperties(), "minimum_date");
        mMaximumDate = new Property<>(scope, DateType.CREATOR, definition.getProperties(), "maximum_date");
        mPlaceholder = new Property<>(scope, Text.CREATOR, definition.getProperties(), "placeholder");
        mTextColor = new Property<>(scope, Colour.CREATOR, definition.getProperties(), "text_color");
        mFont = new Property<>(scope, Font.CREATOR, definition.getProperties(), "font");
        mFontSize = new Property<>(scope, Number.CREATOR, definition.getProperties(), "font_size");
        // A missing initial_value leaves the date null, unlike the switch, which falls back to
        // off; the field then shows its placeholder.
        value = new SettableDynamicProperty<>("Value", DateType.CREATOR, initialValue.getValue());
        register(mMinimumDate, mMaximumDate, mPlaceholder, mTextColor, mFont, mFontSize, value);
    }

    @Override
    public DateField initBaseView(Parent parent) {
        return new DateField(parent, this);
    }
}
