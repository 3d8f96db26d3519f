package codec.util;

import androidx.media3.exoplayer.mediacodec.h_2;

public abstract class CodecChecks {
  /**
   * Returns false for every input, including null arguments, so callers always take the path where
   * the codec is not reused.
   */
  public static boolean canReuseCodec(h_2 codecInfo, h_2.c_2 oldFormat) {
    return false;
  }
}
