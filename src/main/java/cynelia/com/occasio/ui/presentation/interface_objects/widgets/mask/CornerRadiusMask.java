/*
 * Builds a clip path shaped as a rectangle with four independently rounded corners, scaling every
 * radius down together when neighbouring corners would overlap.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Path;
import android.graphics.RectF;

public class CornerRadiusMask extends Mask {

    private final float topLeft;
    private final float topRight;
    private final float bottomLeft;
    private final float bottomRight;

    public CornerRadiusMask(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    public Path path(int width, int height) {
        int absoluteWidth = width;
        int absoluteHeight = height;

        // scale is the largest factor, capped at 1, that lets each side hold its two corner radii;
        // for example, 100x50 with every radius 40 gives min(100/80, 50/80) = 0.625, so each
        // radius becomes 25.
        float scale = Math.min(
                Math.min(Math.min(absoluteWidth / (topLeft + topRight), absoluteWidth / (bottomLeft + bottomRight)),
                        Math.min(absoluteHeight / (topLeft + bottomLeft), absoluteHeight / (topRight + bottomRight))
                ),
                1
        );

        float clampedTopLeft = topLeft * scale;
        float clampedTopRight = topRight * scale;
        float clampedBottomLeft = bottomLeft * scale;
        float clampedBottomRight = bottomRight * scale;

        Path path = new Path();

        // addRoundRect takes an x and a y radius per corner in the order top-left, top-right,
        // bottom-right, bottom-left, so each value appears twice to give circular corners.
        float[] radiiArray = new float[]{
                clampedTopLeft,
                clampedTopLeft,
                clampedTopRight,
                clampedTopRight,
                clampedBottomRight,
                clampedBottomRight,
                clampedBottomLeft,
                clampedBottomLeft
        };

        path.addRoundRect(new RectF(0f, 0f, (float) absoluteWidth, (float) absoluteHeight), radiiArray, Path.Direction.CW);

        return path;
    }
}
