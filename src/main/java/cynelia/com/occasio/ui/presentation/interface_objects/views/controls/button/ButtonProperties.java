/*
 * Reads a button's four styling properties from its view definition and hands itself to a new
 * Button when the view is built. Button reads the fields directly, so they are package-private and
 * final.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.button;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * A button showing "title" in "title_color", "font" and "font_size"; a tap fires "select".
 */
public class ButtonProperties extends BaseViewV2Properties<Button> {
    /**
     * Each Property looks up its key in the definition's properties and resolves it within the
     * given variable scope.
     */
    final Property<Text> mTitle;
    final Property<Colour> mTitleColor;
    final Property<Font> mFont;
    final Property<Number> mFontSize;

    public ButtonProperties(ViewObjectDefinition definition, VariableScopeContainer scope, IObjectProperties parent) {
        super(definition, scope, parent);
        mTitle = new Property<>(scope, Text.CREATOR, definition.getProperties(), "title");
        mTitleColor = new Property<>(scope, Colour.CREATOR, definition.getProperties(), "title_color");
        mFont = new Property<>(scope, Font.CREATOR, definition.getProperties(), "font");
        mFontSize = new Property<>(scope, Number.CREATOR, definition.getProperties(), "font_size");
        // Every property read here is passed to register, as in the other controls.
        register(mTitle, mTitleColor, mFont, mFontSize);
    }

    /**
     * The Button constructor does all the styling and click wiring, so nothing else is set up
     * here.
     */
    @Override
    public Button initBaseView(Parent parent) {
        return new Button(parent, this);
    }
}
