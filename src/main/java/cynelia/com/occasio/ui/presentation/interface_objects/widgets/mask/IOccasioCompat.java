/*
 * Declares the hooks a compat object receives: on connecting to a view, around the view's own
 * drawing, and before and after drawing from its parent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Canvas;
import android.view.View;

public interface IOccasioCompat {
    void compatConnected(View view);
    void postDrawFromParent(View view, Canvas canvas, int left, int top, int right, int bottom);
    void preDraw(View view, Canvas canvas);
    void preDrawFromParent(View view, Canvas canvas, int left, int top, int right, int bottom);
    void postOnDraw(View view, Canvas canvas);
    void preOnDraw(View view, Canvas canvas);
}
