/*
 * Turns an image control's declared properties into settings on an ImageV. The constructor reads
 * image, crop_to_fill, color_overlay and grayscale by key from the view definition's properties
 * within the variable scope. initBaseView then creates the view and attaches three appliers: one
 * for the crop mode, one for the image, and one that combines the colour overlay with the
 * grayscale flag. Each applier reads its values through the IUpdatables scope it is handed.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class ImageVProperties extends BaseViewV2Properties<ImageV>
{
    public final Property mImage;
    private final Property mCropToFill;
    private final Property mColorOverlay;
    private final Property mGrayscale;


    public ImageVProperties(ViewObjectDefinition viewObjectDefinition, VariableScopeContainer variableScopeContainer, IObjectProperties parentProperties)
    {
        super(viewObjectDefinition, variableScopeContainer, parentProperties);

        mImage = new Property(variableScopeContainer, ImageDataType.CREATOR, viewObjectDefinition.getProperties(), "image");
        mCropToFill = new Property(variableScopeContainer, Bool.CREATOR, viewObjectDefinition.getProperties(), "crop_to_fill");
        mColorOverlay = new Property(variableScopeContainer, Colour.CREATOR, viewObjectDefinition.getProperties(), "color_overlay");
        mGrayscale = new Property(variableScopeContainer, Bool.CREATOR, viewObjectDefinition.getProperties(), "grayscale");

        register(mImage, mCropToFill, mColorOverlay);
    }

    @Override
    public ImageV initBaseView(Parent parent)
    {

        final ImageV imageV = new ImageV(parent, this);

        // crop_to_fill maps to one setter, so a single-value applier receives the typed Bool
        // directly.
        imageV.apply(mCropToFill, new SingleApplier<Bool>()
        {
            @Override
            public void apply(Bool value)
            {
                imageV.setCropToFill(value.getValue());
            }
        });

        imageV.apply(new AbstractApplier()
        {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables iUpdatables)
            {
                // The image is optional, so getOptionalValue may return null here.
                ImageDataType image = (ImageDataType) mImage.getOptionalValue(iUpdatables);
                // The view is cleared before every rebind, so an unset image leaves the view empty
                // rather than showing the previous picture.
                imageV.clearImage();
                if (image != null) {
                    // The scope is passed along with the image, so the binding can read further
                    // values from the same IUpdatables.
                    imageV.bindImage(image, iUpdatables);
                }
            }
        });

        // Overlay colour and grayscale go into one applyColourOverlays call, so this applier reads
        // both properties together.
        imageV.apply((applierContainer, iUpdatables) -> {
            Colour colorOverlay = (Colour) mColorOverlay.getOptionalValue(iUpdatables);
            Bool grayscale = (Bool) mGrayscale.getOptionalValue(iUpdatables);

            // A missing colour is passed as null and a missing grayscale flag falls back to false,
            // so with neither set the call receives (null, false).
            imageV.applyColourOverlays(
                    colorOverlay == null ? null : colorOverlay.getArgb(),
                    grayscale == null ? false : grayscale.getValue()
            );
        });

        return imageV;
    }
}
