/*
 * Lets an architect fix a view's size: derive returns a Derivation holding exact measure specs for
 * a width and height.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.view.View;

public interface IOccasioArchitect {
    class Derivation {
        private final int viewWidthSpec;
        private final int viewHeightSpec;

        public int getViewHeightSpec() {
            return viewHeightSpec;
        }

        public int getViewWidthSpec() {
            return viewWidthSpec;
        }

        /**
         * Both sizes use mode EXACTLY, so a measure pass given these specs yields exactly width by
         * height.
         */
        public Derivation(int width, int height) {
            this.viewWidthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            this.viewHeightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
    }

    Derivation derive(View view, int width, int height);
}
