/*
 * A bitmap drawable that paints every pixel in one fixed colour while keeping the bitmap's alpha,
 * so an image can serve as a tinted mask. The colour matrix is built once in the constructor and
 * applied on each draw.
 */
package cynelia.com.occasio.ui.presentation.widgets;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;

public class ColouredDrawable extends BitmapDrawable {

    private ColorFilter mColorFilter;

    public ColouredDrawable(Bitmap bitmap, int colorInt, Resources res) {
        super(res, bitmap);
        mColorFilter = new ColorMatrixColorFilter(
                // Replaces the red, green and blue channels with the given colour and keeps the bitmap's alpha.
                new float[] {
                        0, 0, 0, 0,  ((colorInt & 0x00FF0000) / 0xFFFF),
                        0, 0, 0, 0,  ((colorInt & 0x0000FF00) / 0xFF),
                        0, 0, 0, 0,  ((colorInt & 0x000000FF)),
                        0, 0, 0, 1, 0,
                });
    }

    @Override
    public void draw(Canvas canvas) {
        // Setting the filter on every draw reapplies it even if a caller replaced the drawable's
        // filter in the meantime.
        setColorFilter(mColorFilter);

        super.draw(canvas);
    }

}
