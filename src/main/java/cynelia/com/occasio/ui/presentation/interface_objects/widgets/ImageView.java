/*
 * Provides an AppCompat image view whose measuring can be overridden by an IOccasioArchitect.
 * onMeasure asks ArchitectDispatch for a derivation and measures with its width and height specs,
 * or with the incoming specs when derive returns null. The three standard constructors allow
 * inflation from layouts; CustomImageView casts its inflated content view to this type.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.ArchitectDispatch;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;

public class ImageView extends AppCompatImageView {

    private IOccasioArchitect iOccasioArchitect;

    @SuppressWarnings("unused")
    public ImageView(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOccasioArchitect(IOccasioArchitect iOccasioArchitect) {
        // Only stored; no relayout is requested, so it applies from the next measure.
        this.iOccasioArchitect = iOccasioArchitect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IOccasioArchitect.Derivation derivation = ArchitectDispatch.derive(this.iOccasioArchitect, this, widthMeasureSpec, heightMeasureSpec);

        // A null derivation leaves the parent's measure specs untouched.
        if (derivation != null) {
            super.onMeasure(derivation.getViewWidthSpec(), derivation.getViewHeightSpec());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
