/*
 * Pairs an image view with a loading progress bar and keeps the image view's laid-out size in a
 * Container, so each image load is requested at the current size. bindImage and bindBarcode each
 * cancel the previous request before starting a new one, which leaves at most one request in
 * flight. The loaders report back through the ImageLoadCallback methods, which hide the progress
 * bar on success or failure. The size is refreshed at construction and after every layout change
 * of the image view, and applyColourOverlays sets an optional greyscale-then-tint colour filter.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.Log;
import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import cynelia.com.occasio.IdResources;
import cynelia.com.occasio.ViewResourceIds;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.ui.BarcodeFormat;
import cynelia.com.occasio.loaders.CodeImageLoader;
import cynelia.com.occasio.loaders.ImageLoader;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.update_notifications.IUpdatables;

import loading.ImageLoadCallback;

/**
 * CustomImageView wraps an ImageView with a loading progress overlay.
 * It loads images and barcodes through the loaders, sized to the current size of the image view.
 */
public class CustomImageView extends android.widget.FrameLayout implements ImageLoadCallback {

    private static final String TAG = "CustomImageView";

    /**
     * Progress bar shown while an image is loading
     */
    private final ContentLoadingProgressBar mLoadingProgressBar;

    /**
     * The actual image view that holds an image
     */
    protected final ImageView mContentImv;

    /**
     * Holds the load started by the last bind call, so the next bind can cancel it.
     */
    private Request currentRequest;

    /**
     * Starts as null, meaning the size is unknown; equality is by dimensions, so two separate
     * 300×200 Size objects count as equal.
     */
    private final Container<ImageLoader.Size> sizeContainer = new Container<ImageLoader.Size>(null) {
        @Override
        public boolean equals(ImageLoader.Size a, ImageLoader.Size b) {
            // Two nulls are equal and exactly one null is unequal, so the field reads below never
            // dereference null.
            if (a == null && b == null) {
                return true;
            }

            if (a == null || b == null) {
                return false;
            }

            return a.width == b.width && a.height == b.height;
        }
    };


    public CustomImageView(Context context) {
        super(context);
        // The layout must be inflated into this frame before the findViewById calls below can find
        // its children.
        inflate(getContext(), ViewResourceIds.custom_imv, this);

        mLoadingProgressBar = (ContentLoadingProgressBar) findViewById(IdResources.pb_loading_overlay);
        mContentImv = (ImageView) findViewById(IdResources.imv_content);

        // Every layout pass re-reads the size, so a view first seen at 0×0 gets a usable size once
        // it is laid out.
        mContentImv.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                resizeFromLayout(CustomImageView.this);
            }
        });

        // If the view has not been laid out yet, its width and height are 0 and the container
        // holds null until the listener fires.
        setSize();

        mContentImv.setAdjustViewBounds(true);
    }

    static void resizeFromLayout(CustomImageView self) {
        self.setSize();
    }

    private void setSize() {
        int width = mContentImv.getWidth();
        int height = mContentImv.getHeight();

        // Both sides must be positive; a 0×400 view stores null, so bindImage skips the load.
        if (width > 0 && height > 0) {
            sizeContainer.setValue(new ImageLoader.Size(width, height));
        } else {
            sizeContainer.setValue(null);
        }
    }

    /**
     * Greyscale is applied first and the tint second; with a null colour and greyscale false, both
     * matrices stay identity and the filter changes nothing.
     */
    public void applyColourOverlays(Integer colour, boolean greyscale) {
        ColorMatrix matrix = new ColorMatrix();
        ColorMatrix greyscaleTransform = new ColorMatrix();

        if (greyscale) {
            greyscaleTransform.setSaturation(0);
        }

        ColorMatrix colorTransform = new ColorMatrix();
        if (colour != null) {
            // The RGB coefficients are zeroed and the colour channels become offsets, so every
            // pixel takes the colour; for 0x80FF0000 the output is red with alpha equal to source
            // alpha × 128/255.
            colorTransform.set(new float[]{
                    0, 0, 0, 0, Color.red(colour),
                    0, 0, 0, 0, Color.green(colour),
                    0, 0, 0, 0, Color.blue(colour),
                    0, 0, 0, Color.alpha(colour) / 255f, 0,});
        }

        matrix.postConcat(greyscaleTransform);
        matrix.postConcat(colorTransform);

        mContentImv.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public void bindBarcode(Text code, BarcodeFormat format, int color) {
        // On null input this returns early and leaves any earlier request running.
        if (code == null || format == null) {
            return;
        }

        mLoadingProgressBar.setVisibility(View.VISIBLE);
        // FIT_XY stretches the code image to fill the view; this path does not use the stored
        // size.
        mContentImv.setScaleType(ImageView.ScaleType.FIT_XY);

        if (currentRequest != null) {
            currentRequest.cancel();
        }

        currentRequest = CodeImageLoader.getInstance().loadCode(code.getText(), format.getSymbology(), color, mContentImv, this);
    }

    public void bindImage(ImageDataType type, IUpdatables rootUpdateable) {
        // The field is cleared as well, so an early return below leaves no stale request behind.
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }

        ImageLoader.Size optionalSize = sizeContainer.getOptionalValue(rootUpdateable);

        // A missing type, an unresolved image or an unknown size hides the spinner and loads
        // nothing.
        if (type == null || type.resolve(rootUpdateable) == null || optionalSize == null) {
            mLoadingProgressBar.setVisibility(GONE);
            return;
        }

        mLoadingProgressBar.setVisibility(View.VISIBLE);

        currentRequest = type.resolve(rootUpdateable).load(null, mContentImv, this, optionalSize);
    }

    @Override
    public void onSuccess() {
        mLoadingProgressBar.setVisibility(GONE);
    }

    /**
     * Called when an image load is cancelled because a subsequent load has been requested
     */
    @Override
    public void onCancelled() {
        // The progress bar is left as it is here, because the request that replaced this one has
        // already made it visible.
        Log.d(TAG, "Image load cancelled due to subsequent image request");
    }

    @Override
    public void onFailure() {
        mLoadingProgressBar.setVisibility(GONE);
    }

    public void setCropToFill(boolean cropToFill) {
        // CENTER_CROP fills the view and trims the overflow, while FIT_CENTER shows the whole
        // image inside the view.
        mContentImv.setScaleType(cropToFill ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    public void clearImage() {
        // Only the displayed bitmap is cleared; any request still in flight is not cancelled.
        mContentImv.setImageBitmap(null);
    }
}
