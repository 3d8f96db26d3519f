/*
 * Draws a drop shadow behind a view's outline. The constructor converts the offsets and blur size
 * to pixels with DimensionUtils and sets them as the paint's shadow layer. The static helper gets
 * the outline from the mask, falls back to the view's measured rectangle, shifts it by the
 * translation, and fills it with that paint.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Mask;
import cynelia.com.occasio.utils.DimensionUtils;

public class Shadow {

    private final Paint shadowPaint = new Paint();

    /**
     * x and y become the shadow's horizontal and vertical offset and size its blur radius, all in
     * the units DimensionUtils.toPixels converts from; the shadow uses the same color as the fill.
     */
    public Shadow (final int x, final int y, final int size, final int color) {

        final int xPos = DimensionUtils.toPixels( x );
        final int yPos = DimensionUtils.toPixels( y );
        final int pixelsSize = DimensionUtils.toPixels( size );

        shadowPaint.setColor( color );
        shadowPaint.setAntiAlias( false );
        shadowPaint.setShadowLayer ( pixelsSize, xPos, yPos, color );

    }

    public static void shadow ( final Shadow shadow, final Mask mask, final View view, final Canvas canvas, final int xTrans, final int yTrans ) {

        // A null shadow draws nothing, so callers can pass an unset shadow.
        if (shadow != null) {

            Path path = Mask.path( mask, view );

            // With no mask path the whole measured view rectangle is used, so this must run after
            // the view has been measured or the rectangle is empty.
            if (path == null) {

                path = new Path();
                path.addRect( 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(), Path.Direction.CW );

            }

            path.offset( xTrans, yTrans );

            shadow.shadow( canvas, path );
        }

    }

    public void shadow ( final Canvas canvas, final Path path ) {

        canvas.drawPath(path, shadowPaint );

    }

}
