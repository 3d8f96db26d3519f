/*
 * Draws an outline around a view's shape. Width is converted to pixels once in the constructor.
 * The static helper resolves the path from the mask, or from the measured view rectangle, and
 * offsets it by the translation. The instance method then scales the path about its own centre by
 * the percentage offset before stroking it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.stroke;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Mask;
import cynelia.com.occasio.utils.DimensionUtils;

public class Stroke {

    private final Paint strokePaint = new Paint();
    /**
     * Percentage by which the path is enlarged before stroking, negative values shrinking it.
     */
    private final int strokeOffset;

    public Stroke (final int color, final int width, final int offset) {

        strokeOffset = offset;

        strokePaint.setColor( color );
        strokePaint.setAntiAlias( true );
        strokePaint.setStyle(Paint.Style.STROKE );
        strokePaint.setStrokeWidth( DimensionUtils.toPixels( width) );

    }

    public static void stroke ( final Stroke stroke, final Mask mask, final View view, final Canvas canvas, final int xTrans, final int yTrans ) {

        if (stroke != null) {

            Path path = Mask.path( mask, view );

            // Same fallback as the shadow: the view's measured bounds stand in for a missing mask
            // path.
            if (path == null) {

                path = new Path();
                path.addRect( 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(), Path.Direction.CW );

            }

            path.offset( xTrans, yTrans );

            stroke.stroke( canvas, path );

        }

    }

    public void stroke ( final Canvas canvas, final Path path ) {

        // An offset of 10 gives factor 1.1, so a 200-pixel-wide path becomes 220 wide around the
        // same centre; 0 leaves it unchanged and -100 collapses it to a point.
        float pathScaleFactor = (float)strokeOffset / 100.0f + 1.0f;
        Matrix pathScaleFactorMatrix = new Matrix();
        RectF bounds = new RectF();
        path.computeBounds( bounds, true );
        pathScaleFactorMatrix.setScale( pathScaleFactor, pathScaleFactor, bounds.centerX(), bounds.centerY() );

        // transform changes the given path itself, so a caller that reuses the path afterwards
        // sees the scaled shape.
        path.transform( pathScaleFactorMatrix );

        canvas.drawPath(path, strokePaint );

    }

}
