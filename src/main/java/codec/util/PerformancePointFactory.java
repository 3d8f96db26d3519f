/*
 * Builds a platform PerformancePoint by passing width, height and frame rate unchanged, in that
 * order, to its constructor.
 */
package codec.util;

import android.media.MediaCodecInfo;

public abstract class PerformancePointFactory {
  public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(
      int width, int height, int frameRate) {
    return new MediaCodecInfo.VideoCapabilities.PerformancePoint(
        width, height, frameRate);
  }
}
