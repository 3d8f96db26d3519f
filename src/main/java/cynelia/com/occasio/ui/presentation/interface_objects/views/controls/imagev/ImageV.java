/*
 * Image control that adds nothing to OccasioCustomImageView; its package-private constructor means
 * only code in this package, such as ImageVProperties, creates it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.OccasioCustomImageView;

public class ImageV extends OccasioCustomImageView implements IOccasioCompatible
{
    ImageV(Parent parent, ImageVProperties properties)
    {
        super(parent, properties);
    }
}
