/*
 * Produces a clip path for the oval inscribed in the measured width and height, which is a circle
 * when the view is square.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Path;
import android.graphics.RectF;

public class EllipseMask extends Mask {
    @Override
    public Path path(int width, int height) {
        int absoluteWidth = width;
        int absoluteHeight = height;

        Path path = new Path();

        path.addOval(new RectF(0f, 0f, (float) absoluteWidth, (float) absoluteHeight), Path.Direction.CW);

        return path;
    }
}
