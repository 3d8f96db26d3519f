/*
 * Holds the four definition-driven settings of a barcode view and builds the Barcode when asked
 * for its base view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.ui.BarcodeFormat;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

class BarcodeProperties extends BaseViewV2Properties<Barcode>
{
    /**
     * Package-private so Barcode can read them with getOptionalValue; each may be missing, and
     * Barcode supplies the fallbacks: QR for format, opaque black for color, no brightness
     * override.
     */
    final Property data;
    final Property format;
    final Property maxBrightness;
    final Property color;

    public BarcodeProperties(final ViewObjectDefinition objectDefinition, final VariableScopeContainer variableScope,
        final IObjectProperties parentProperties)
    {
        super(objectDefinition, variableScope, parentProperties);

        // Keys are the names used in the view definition; max_brightness is read as a Bool, so
        // only a present, non-false value raises brightness.
        maxBrightness = new Property(variableScope, Bool.CREATOR, objectDefinition.getProperties(), "max_brightness");
        format = new Property(variableScope, BarcodeFormat.CREATOR, objectDefinition.getProperties(), "format");
        data = new Property(variableScope, Text.CREATOR, objectDefinition.getProperties(), "data");
        color = new Property(variableScope, Colour.CREATOR, objectDefinition.getProperties(), "color");

        register(maxBrightness, format, data, color);
    }

    @Override
    public Barcode initBaseView(final Parent parent)
    {
        // Passes this object so the view reads the four properties directly.
        return new Barcode(parent, this);
    }
}
