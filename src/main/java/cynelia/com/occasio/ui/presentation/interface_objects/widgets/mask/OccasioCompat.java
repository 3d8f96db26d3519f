/*
 * Bundles a mask, shadow, stroke and stroke position behind the compat hooks. The mask clips the
 * view's own drawing, while stroke and shadow are drawn from the parent-draw hooks. strokePosition
 * is compared ignoring case: "back" strokes before the child and "front" strokes after it. Any
 * other value, or null, draws no stroke.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Canvas;
import android.view.View;

import cynelia.com.occasio.ui.presentation.interface_objects.widgets.shadow.Shadow;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.stroke.Stroke;

public class OccasioCompat implements IOccasioCompat {
    private final Mask mask;
    private final Shadow shadow;
    private final Stroke stroke;
    private final String strokePosition;

    public OccasioCompat(Mask mask, Shadow shadow, Stroke stroke, String strokePosition) {
        this.mask = mask;
        this.shadow = shadow;
        this.stroke = stroke;
        this.strokePosition = strokePosition;
    }

    @Override
    public void compatConnected(View view) {
        Mask.compatConnected(mask, view);
    }

    @Override
    public void postDrawFromParent(View view, Canvas canvas, int translateX, int translateY, int scaleX, int scaleY) {
        if (strokePosition != null && strokePosition.equalsIgnoreCase("front"))
            Stroke.stroke(stroke, mask, view, canvas, translateX, translateY);
    }

    @Override
    public void preDraw(View view, Canvas canvas) {
        Mask.mask(mask, view, canvas);
    }

    @Override
    public void preDrawFromParent(View view, Canvas canvas, int translateX, int translateY, int scaleX, int scaleY) {
        // The back stroke is drawn before the shadow, so the shadow paints over it where they
        // overlap; the shadow call runs whatever strokePosition is.
        if (strokePosition != null && strokePosition.equalsIgnoreCase("back"))
            Stroke.stroke(stroke, mask, view, canvas, translateX, translateY);

        Shadow.shadow(shadow, mask, view, canvas, translateX, translateY);
    }

    @Override
    public void postOnDraw(View view, Canvas canvas) {

    }

    @Override
    public void preOnDraw(View view, Canvas canvas) {

    }
}
