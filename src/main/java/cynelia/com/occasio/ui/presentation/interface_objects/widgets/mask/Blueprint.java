/*
 * Holds immutable layout values, set through the nested Builder, and writes them into layout
 * params. applyToLayoutParams either updates a view's existing params in place or, when given
 * null, creates a params class able to hold the values that were set. Width and height are always
 * written. Margins, weight and gravity are copied only where the params class has those fields.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class Blueprint {
    private final int layoutWidth;
    private final int layoutHeight;
    private final int layoutLeftMargin;
    private final int layoutTopMargin;
    private final int layoutRightMargin;
    private final int layoutBottomMargin;
    private final float  layoutWeight;
    private final int layoutGravity;

    /**
     * Returns receiver itself when it is non-null, otherwise a newly created params object.
     */
    public ViewGroup.LayoutParams applyToLayoutParams(ViewGroup.LayoutParams receiver) {
        ViewGroup.LayoutParams layoutParams = receiver;
        if (layoutParams == null) {
            // Weight is checked first because only LinearLayout.LayoutParams has a weight field,
            // so weight 1 with a nonzero gravity gives LinearLayout params holding both.
            if (layoutWeight != 0.0f) {
                layoutParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
            } else if (layoutGravity != 0) {
                layoutParams = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
            } else if (layoutLeftMargin != 0 || layoutTopMargin != 0 || layoutRightMargin != 0 || layoutBottomMargin != 0) {
                layoutParams = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
            } else {
                layoutParams = new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
            }
        } else {
            // An existing params object keeps its class, so it only takes those of the fields
            // below that its class supports.
            layoutParams.height = layoutHeight;
            layoutParams.width = layoutWidth;
        }

        // LinearLayout and FrameLayout params both extend MarginLayoutParams, so every class
        // created above except the base one gets the margins.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = layoutLeftMargin;
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = layoutTopMargin;
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = layoutRightMargin;
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = layoutBottomMargin;
        }

        // A LinearLayout receiver has its weight and gravity overwritten, with zeros when the
        // Builder never set them.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).weight = layoutWeight;
            ((LinearLayout.LayoutParams) layoutParams).gravity = layoutGravity;
        }

        if (layoutParams instanceof FrameLayout.LayoutParams)
            ((FrameLayout.LayoutParams) layoutParams).gravity = layoutGravity;

        return layoutParams;
    }

    private Blueprint(int layoutWidth,
                      int layoutHeight,
                      int layoutLeftMargin,
                      int layoutTopMargin,
                      int layoutRightMargin,
                      int layoutBottomMargin,
                      float layoutWeight,
                      int layoutGravity) {

        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
        this.layoutLeftMargin = layoutLeftMargin;
        this.layoutTopMargin = layoutTopMargin;
        this.layoutRightMargin = layoutRightMargin;
        this.layoutBottomMargin = layoutBottomMargin;
        this.layoutWeight = layoutWeight;
        this.layoutGravity = layoutGravity;
    }

    /**
     * Every field starts at 0, so an unset width or height gives a zero size, and unset margins,
     * weight and gravity mean none; setters return this for chaining.
     */
    public static class Builder {
        private int layoutWidth;
        private int layoutHeight;
        private int layoutLeftMargin;
        private int layoutTopMargin;
        private int layoutRightMargin;
        private int layoutBottomMargin;
        private float layoutWeight;
        private int layoutGravity;

        /**
         * Each call copies the current values into a new Blueprint, so later setter calls do not
         * change one already built.
         */
        public Blueprint build() {
            return new Blueprint(layoutWidth,
                    layoutHeight,
                    layoutLeftMargin,
                    layoutTopMargin,
                    layoutRightMargin,
                    layoutBottomMargin,
                    layoutWeight,
                    layoutGravity);
        }

        public Builder setLayoutBottomMargin(int layoutBottomMargin) {
            this.layoutBottomMargin = layoutBottomMargin;

            return this;
        }

        public Builder setLayoutGravity(int layoutGravity) {
            this.layoutGravity = layoutGravity;

            return this;
        }

        public Builder setLayoutHeight(int layoutHeight) {
            this.layoutHeight = layoutHeight;

            return this;
        }

        public Builder setLayoutLeftMargin(int layoutLeftMargin) {
            this.layoutLeftMargin = layoutLeftMargin;

            return this;
        }

        public Builder setLayoutRightMargin(int layoutRightMargin) {
            this.layoutRightMargin = layoutRightMargin;

            return this;
        }

        public Builder setLayoutTopMargin(int layoutTopMargin) {
            this.layoutTopMargin = layoutTopMargin;

            return this;
        }

        public Builder setLayoutWeight(float layoutWeight) {
            this.layoutWeight = layoutWeight;

            return this;
        }

        public Builder setLayoutWidth(int layoutWidth) {
            this.layoutWidth = layoutWidth;

            return this;
        }
    }
}
