/*
 * Offers static, null-tolerant entry points that drawing code can call to reach a view's compat
 * object, and each forwarder does nothing when the compat or view does not qualify. The
 * IOccasioCompat overloads need a non-null compat. The View-only overloads of preDrawFromParent
 * and postDrawFromParent instead need the view itself to implement IOccasioCompatible.
 * attachCompat links a compatible view to its compat.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Canvas;
import android.view.View;

import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;

public abstract class CompatDispatch {
    public static void compatConnected(
            final IOccasioCompat occasioCompat, View view) {

        if (occasioCompat != null) occasioCompat.compatConnected(view);
    }

    public static void postDrawFromParent(
            final IOccasioCompat occasioCompat, View view, Canvas canvas, int left, int top, int right, int bottom) {

        if (occasioCompat != null) occasioCompat.postDrawFromParent(view, canvas, left, top, right, bottom);
    }
    /**
     * Unlike the overload above, this dispatches to the view itself, and only when it implements
     * IOccasioCompatible; other views and null fail the instanceof check and are skipped.
     */
    public static void postDrawFromParent(
            final View view, Canvas canvas, int left, int top, int right, int bottom) {

        if (view instanceof IOccasioCompatible)
            ((IOccasioCompatible) view).postDrawFromParent(canvas, left, top, right, bottom);
    }

    public static void postOnDraw(
            final IOccasioCompat occasioCompat, View view, Canvas canvas) {

        if (occasioCompat != null) occasioCompat.postOnDraw(view, canvas);
    }

    public static void preDraw(
            final IOccasioCompat occasioCompat, View view, Canvas canvas) {

        if (occasioCompat != null) occasioCompat.preDraw(view, canvas);
    }

    public static void preDrawFromParent(
            final IOccasioCompat occasioCompat, View view, Canvas canvas, int left, int top, int right, int bottom) {

        if (occasioCompat != null) occasioCompat.preDrawFromParent(view, canvas, left, top, right, bottom);
    }
    public static void preDrawFromParent(
            View view, Canvas canvas, int left, int top, int right, int bottom) {
        if (view instanceof IOccasioCompatible)
            ((IOccasioCompatible) view).preDrawFromParent(canvas, left, top, right, bottom);
    }

    public static void preOnDraw(
            final IOccasioCompat occasioCompat, View view, Canvas canvas) {

        if (occasioCompat != null) occasioCompat.preOnDraw(view, canvas);
    }

    /**
     * A null view is ignored, but a null occasioCompat is still passed on to the view.
     */
    public static void attachCompat(
            final IOccasioCompatible view,
            IOccasioCompat occasioCompat) {

        if (view != null) view.setOccasioCompat(occasioCompat);
    }

}
