/*
 * Builds a pill-shaped clip path whose corner radius is half the shorter side.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Path;
import android.graphics.RectF;

public class StadiumMask extends Mask {
    @Override
    public Path path(int width, int height) {
        int absoluteWidth = width;
        int absoluteHeight = height;

        // The division is done on ints before the cast, so 200x80 gives 40, making the short ends
        // semicircles, and a height of 51 gives 25.
        float borderRadius = (float) (Math.min(absoluteWidth, absoluteHeight) / 2);

        Path path = new Path();

        float[] radiiArray = new float[]{borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius};

        path.addRoundRect(new RectF(0f, 0f, (float) absoluteWidth, (float) absoluteHeight), radiiArray, Path.Direction.CW);

        return path;
    }
}
