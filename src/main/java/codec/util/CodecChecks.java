/*
 * canReuseCodec ignores both arguments and returns false for every input, including null.
 */
package codec.util;

import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;

public abstract class CodecChecks {
  public static boolean canReuseCodec(MediaCodecAdapter codecInfo, MediaCodecAdapter.OnBufferAvailableListener oldFormat) {
    return false;
  }
}
