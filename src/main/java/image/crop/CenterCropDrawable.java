/*
 * Draws a bitmap so it fills the whole canvas without distortion. It cuts away the overflow along
 * one axis and places the kept window around a focal point taken from a CropRegion. draw hands off
 * to the static drawCropped on every call. setAlpha and setColorFilter change the shared Paint, so
 * later draws pick up those settings.
 */
package image.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CenterCropDrawable extends Drawable {

  private final Bitmap bitmap;
  private final CropRegion region;

  /**
   * Anti-aliased paint reused for every draw, so alpha and color filter set on it persist across
   * draws.
   */
  private final Paint paint;

  public CenterCropDrawable(Bitmap bitmap, CropRegion region) {
    this.bitmap = bitmap;
    this.region = region;
    this.paint  = new Paint(Paint.ANTI_ALIAS_FLAG);
  }

  // Crops the bitmap to the canvas aspect ratio, centered on the region's focal point where possible.
  private static void drawCropped(Bitmap bitmap, CropRegion focalRegion, Paint paint, Canvas canvas) {
    Rect toRect = new Rect(0,0, canvas.getWidth(), canvas.getHeight());
    Rect fromRect;

    // Exact float equality decides the no-crop case; ratios that differ only by rounding fall into
    // a cropping branch, where the window then spans almost the whole bitmap.
    float drawableAR = ((float) toRect.width()) / toRect.height();
    float imageAR = ((float) bitmap.getWidth()) / bitmap.getHeight();

    if (imageAR == drawableAR) {
      fromRect = new Rect(0,0, bitmap.getWidth(), bitmap.getHeight());
    } else if (imageAR>drawableAR) {
      // Image is wider than the canvas, so keep full height and scale the width to the canvas
      // ratio; canvas 100x100 and bitmap 200x100 give scale 100/100=1 and newWidth 100.
      int newWidth = Math.round(toRect.width() / (toRect.height() / ((float)bitmap.getHeight())));
      // Centers the window on the focal x: centerX 0.5 gives round(200*0.5)=100, minus 100/2, so
      // left is 50 and fromRect spans 50..150.
      int left     = Math.round(Math.round (bitmap.getWidth() * focalRegion.centerX()) - newWidth / 2);

      // Keeps the window inside the bitmap; centerX 0.1 gives 20-50=-30, which is pinned to 0.
      if (left < 0)
        left = 0;
      else if (left > bitmap.getWidth()-newWidth)
        left = bitmap.getWidth() - newWidth;

      fromRect = new Rect(left,0, left+newWidth, bitmap.getHeight());
    } else {
      // Image is taller than the canvas; this mirrors the branch above, keeping full width and
      // choosing rows around the focal y.
      int newHeight = Math.round(toRect.height() / (toRect.width() / ((float)bitmap.getWidth())));
      int top       = Math.round(Math.round (bitmap.getHeight() * focalRegion.centerY()) - newHeight / 2);

      if (top < 0)
        top = 0;
      else if (top > bitmap.getHeight()-newHeight)
        top = bitmap.getHeight() - newHeight;

      fromRect = new Rect(0,top, bitmap.getWidth(), top+newHeight);
    }

    canvas.drawBitmap(bitmap, fromRect, toRect, paint);
  }

  @Override
  public void draw(Canvas canvas) {
    drawCropped(bitmap, region, paint, canvas);
  }

  @Override
  public void setAlpha(int i) {
    paint.setAlpha(i);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.UNKNOWN;
  }
}
