package cynelia.com.occasio.loaders;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.zxing.common.BitMatrix;

import loading.ImageLoadCallback;

import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

/**
 ** Class for requesting the generation of a barcode image
 ** asynchronously.
 **
 */
public class CodeImageLoader {

    /**
     ** Static Instance
     */

    private static CodeImageLoader instance;


    /**
     ** Static Factory
     */
    
    public static CodeImageLoader getInstance() {
        if (instance == null) {
            instance = new CodeImageLoader();
        }
        return instance;
    }


    /**
     ** Instance Ivars
     */
    
    private final MultiFormatWriter writer;


    /**
     ** Public Constructor
     */
    
    public CodeImageLoader() {
        this.writer = new MultiFormatWriter();
    }


    /**
     ** Instance Methods
     */
    
    public Request loadCode(String content, BarcodeFormat format, int color, ImageView imageView, final ImageLoadCallback callback) {


        final BarcodeTask task = (BarcodeTask)new BarcodeTask(
            new Request.RequestCallback() {
                
                @Override
                protected void onSuccess(Object result) {
                    // Cast result to drawable
                    Drawable drawable = (Drawable)result;

                    // Set as image view's image
                    imageView.setImageDrawable(drawable);

                    callback.onSuccess();
                }

                @Override
                protected void onCancelled() {
                    callback.onCancelled();
                }

                @Override
                protected void onFailure() {
                    callback.onFailure();
                }
            }

        ).executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR,
            new BarcodeParams[]{ new BarcodeParams(content, format, color) }
        );

        return new Request() {
            @Override
            public void cancel() {
                task.cancel(true);
            }
        };
    }


    /**
     ** Implementation Methods
     */

    private static class BarcodeParams {

        /**
         ** Private Ivars
         */

        private final String content;
        private final BarcodeFormat format;
        private final int color;


        /**
         ** Private Constructor
         */

        private BarcodeParams(String content, BarcodeFormat format, int color) {
            this.content = content;
            this.format = format;
            this.color = color;
        }

    }

    /**
     ** A wrapper over ZXing's BarcodeFormat.
     */
    public static enum BarcodeFormat {
        QR      { @Override
            com.google.zxing.BarcodeFormat getZxingFormat() { return com.google.zxing.BarcodeFormat.QR_CODE; }
            },

        Aztec   { @Override
            com.google.zxing.BarcodeFormat getZxingFormat() { return com.google.zxing.BarcodeFormat.AZTEC; }
            },

        Code128 { @Override
            com.google.zxing.BarcodeFormat getZxingFormat() { return com.google.zxing.BarcodeFormat.CODE_128; }
            },

        Code39  { @Override
            com.google.zxing.BarcodeFormat getZxingFormat() { return com.google.zxing.BarcodeFormat.CODE_39; }
            };

        abstract com.google.zxing.BarcodeFormat getZxingFormat();
    };

    private static class BarcodeTask extends AsyncTask {

        /**
         ** Private Ivars
         */

        private final Request.RequestCallback callback;


        /**
         ** Private Constructor
         */

        private BarcodeTask(Request.RequestCallback callback) {
            this.callback = callback;
        }


        /**
         ** Protected Overrides
         */

        protected void deliverResult(Drawable result) {
            super.onPostExecute(result);

            if (result != null) {
                callback.handleSuccess(result);
            } else {
                callback.handleFailure();
            }
        }

        protected Drawable generateBitmap(BarcodeParams... args) {
            try {

                // Request bitmap data
                BitMatrix data = CodeImageLoader.getInstance().writer.encode(
                    args[0].content,
                    args[0].format.getZxingFormat(),
                    512, 512
                );

                // Get data size
                int width = data.getWidth();
                int height = data.getHeight();

                // Allocate pixel array
                int[] pixels = new int[width * height];

                // For each pixel in the bitmap
                for (int y = 0; y < height; y++) {

                    // Compute source offset
                    int offset = y * width ;

                    // And iterate pixels
                    for (int x = 0; x < width; x++) {

                        // Unset pixels stay transparent
                        int color = 0;

                        // Process pixel
                        if (data.get(x, y)) {
                            color = args[0].color;
                        }

                        // Set into bitmap data
                        pixels[offset + x] = color;
                    }
                }

                // Build bitmap based on iterated pixels
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        
                bitmap.setPixels(
                    pixels, 0,
                    width, 0, 0,
                    width, height
                );

                // Return bitmap as a drawable
                Drawable result = new BitmapDrawable(bitmap);

                // Do not filter down bitmap if drawn to a larger space
                result.setFilterBitmap(false);

                return result;

            } catch (WriterException err) {
                // Return null, as super.doInBackground must accept it
                // and can't throw an exception
                return null;

            } catch (IllegalArgumentException err) {
                // Return null, as super.doInBackground must accept it
                // and can't throw an exception
                return null;
            }
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return generateBitmap((BarcodeParams[]) args);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((Drawable)result);
        }

    }

}
