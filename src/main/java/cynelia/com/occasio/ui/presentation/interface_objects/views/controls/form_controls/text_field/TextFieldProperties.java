/*
 * Reads a text field's properties from its view definition and keeps the live text in value, which
 * TextField shows and edits. TextField reads the styling and keyboard properties directly. setText
 * lets other code write the text without touching the view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.ui.ContentType;
import cynelia.com.occasio.io.types.data.ui.ReturnKeyType;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * An editable text field. "initial_value" seeds the text that the object exposes as "Value"; each
 * edit sets it and fires "change". "placeholder" shows while it is empty; "content_type" and
 * "return_key_type" pick the keyboard.
 */
public class TextFieldProperties extends BaseViewV2Properties<TextField> {
    final Property<Text> mPlaceholder;
    final Property<Colour> mTextColor;
    final Property<Font> mFont;
    final Property<Number> mFontSize;
    final Property<ContentType> mContentType;
    final Property<ReturnKeyType> mReturnKeyType;
    /**
     * The current text, exposed under the name "Value"; both TextField's watcher and setText write
     * it.
     */
    final SettableDynamicProperty<Text> value;

    public TextFieldProperties(ViewObjectDefinition definition, VariableScopeContainer scope, IObjectProperties parent) {
        super(definition, scope, parent);
        // Read once to seed value and never passed to register, so later changes to initial_value
        // leave the text alone; with no initial_value the text starts null and TextField shows it
        // as empty.
        Property<Text> initialValue = new Property<>(scope, Text.CREATOR, definition.getProperties(), "initial_value");
        mPlaceholder = new Property<>(scope, Text.CREATOR, definition.getProperties(), "placeholder");
        mTextColor = new Property<>(scope, Colour.CREATOR, definition.getProperties(), "text_color");
        mFont = new Property<>(scope, Font.CREATOR, definition.getProperties(), "font");
        mFontSize = new Property<>(scope, Number.CREATOR, definition.getProperties(), "font_size");
        mContentType = new Property<>(scope, ContentType.CREATOR, definition.getProperties(), "content_type");
        mReturnKeyType = new Property<>(scope, ReturnKeyType.CREATOR, definition.getProperties(), "return_key_type");
        value = new SettableDynamicProperty<>("Value", Text.CREATOR, initialValue.getValue());
        register(mPlaceholder, mTextColor, mFont, mFontSize, mContentType, mReturnKeyType, value);
    }

    /**
     * Replaces the text, as the user would; the views showing this field follow.
     */
    public void setText(String text) {
        // Unlike the watcher in TextField, this writes the value without calling performAction, so
        // no "change" actions run from here directly.
        value.setValue(new Text(text));
    }

    /**
     * TextField sets up both directions of the binding, so nothing else is wired here.
     */
    @Override
    public TextField initBaseView(Parent parent) {
        return new TextField(parent, this);
    }
}
