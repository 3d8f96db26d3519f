package cynelia.com.occasio.loaders;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cynelia.com.occasio.BaseOccasioApplication;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.MemoryPolicy;

import crop.CropMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.Transformation;

/**
 ** Wrapper over the Picasso image-loader library, that initialises it with the proper settings
 ** and implements the project's custom scaling algorithm.
 **
 */
public class ImageLoader {

    /**
     ** Static Instance
     */

    private static ImageLoader instance;


    /**
     ** Static Constructor
     */

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }


    /**
     ** Instance Properties
     */

    private final Picasso picasso;
    private final List pendingCallbacks;


    /**
     ** Private Constructor
     */

    private ImageLoader() {
        pendingCallbacks = new ArrayList();

        // Build Picasso instance
        picasso = new Picasso.Builder(
            BaseOccasioApplication.getContext()
        ).build();

        // Disable Picasso's debug options
        picasso.setIndicatorsEnabled(false);
        picasso.setLoggingEnabled(false);

        // Set as Picasso's singleton
        Picasso.setSingletonInstance(picasso);
    }


    /**
     ** Private Instance Methods
     */

    private RequestCreator buildRequest(String path, Size size) {
        // If size was provided, add transformation for it
        if (size != null) {
            return picasso.load(path).transform(
                new SizeTransformation(size)
            );
        } else {
            return picasso.load(path);
        }
    }

    private RequestCreator buildTransformedRequest(String path, CropMode cropMode, Size size) {
        // Build request
        return buildRequest(path, size).transform(
            // Add density transformation
            new DensityTransformation(cropMode)
        );
    }


    /**
     ** Public Instance Methods
     */

    public void load(String path, CropMode cropMode, Request.RequestCallback callback, Size size) {

        // Build request callback
        final Target picassoCallback = new Target() {
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                pendingCallbacks.remove(this);
                callback.handleFailure();
            }

            @Override
            public void onPrepareLoad(Drawable placeholderDrawable) {
                // Ignore
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pendingCallbacks.remove(this);
                callback.handleSuccess(bitmap);
            }
        };

        // Store in pending callbacks
        pendingCallbacks.add(picassoCallback);

        // Build request
        // Request asynchronous load
        buildTransformedRequest(path, cropMode, size).into(picassoCallback);
    }

    public Bitmap loadSync(String path, CropMode cropMode) {
        try {
            return buildTransformedRequest(path, cropMode, null).memoryPolicy(
                // Do not store the loaded image
                MemoryPolicy.NO_STORE
            ).get();
        } catch (IOException err) {
            return null;
        }
    }


    /**
     ** ImageLoader.Size Class
     */

    public static final class Size {

        /**
         ** Public Properties
         */

        public final int width;
        public final int height;


        /**
         ** Public Constructor
         */

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

    }


    /**
     ** SizeTransformation Class
     */

    private static class SizeTransformation implements Transformation {

        /**
         ** Private Properties
         */

        private final Size size;


        /**
         ** Public Constructor
         */

        public SizeTransformation(Size size) {
            this.size = size;
        }


        /**
         ** Public Instance Methods (ImageTransformation Protocol)
         */

        @Override
        public Bitmap transform(Bitmap source) {
            // Get source size
            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();

            // Get target size
            int targetWidth = size.width;
            int targetHeight = size.height;

            // Compute minimum scale
            // for the bitmap to at least fill
            // the given target width or height
            float scale = Math.max(
                targetWidth / (float)sourceWidth,
                targetHeight / (float)sourceHeight
            );

            // Do not scale up
            if (scale >= 1.0f) {
                return source;
            }

            // Scale
            Bitmap result = Bitmap.createScaledBitmap(
                source,
                Math.round(sourceWidth * scale),
                Math.round(sourceHeight * scale),
                true
            );

            // If a new bitmap was created,
            // recycle the original one
            if (result != source) {
                source.recycle();
            }

            return result;
        }

        @Override
        public String key() {
            return "SizeTransformation W=" + size.width + ", H=" + size.height;
        }

    }


    /**
     ** DensityTransformation Class
     */

    public static class DensityTransformation implements Transformation {

        /**
         ** Private Properties
         */

        private final CropMode source;


        /**
         ** Public Constructor
         */

        public DensityTransformation(CropMode source) {
            this.source = source;
        }


        /**
         ** Public Instance Methods (ImageTransformation Protocol)
         */

        @Override
        public Bitmap transform(Bitmap source) {
            // Set target density
            source.setDensity(this.source.getDensity());

            return source;
        }

        @Override
        public String key() {
            return "RatioTransformation";
        }

    }

}
