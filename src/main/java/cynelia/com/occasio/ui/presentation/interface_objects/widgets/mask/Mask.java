/*
 * Base for clip shapes sized from a view's measured dimensions; the static helpers skip all work
 * when mask is null.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

public abstract class Mask {
    /**
     * Clears the will-not-draw flag so Android runs the view's drawing, where the clip applies.
     */
    public static void compatConnected(Mask mask, View view) {
        if (mask != null)
            view.setWillNotDraw(false);
    }

    public static void mask(Mask mask, View view, Canvas canvas) {
        Path path = path(mask, view);

        if (path != null)
            canvas.clipPath(path);
    }

    public static Path path(Mask mask, View view) {
        return mask != null ? mask.path(view.getMeasuredWidth(), view.getMeasuredHeight()) : null;
    }

    protected abstract Path path(int width, int height);
}
