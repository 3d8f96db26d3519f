package media.ps;

import androidx.media3.common.C;
import androidx.media3.common.util.ParsableByteArray;

/**
 * Reads the system clock reference of a program stream pack header. Media3's reader of the same
 * name is package-private.
 */
/* package */ final class PsDurationReader {

  private PsDurationReader() {}

  /**
   * Reads the 33-bit SCR base (90 kHz ticks) from the six bytes that follow a pack start code,
   * leaving the buffer's position unchanged. Returns {@link C#TIME_UNSET} when fewer than the nine
   * bytes of SCR and mux rate remain or when their marker bits are wrong.
   */
  public static long readScrValueFromPack(ParsableByteArray packetBuffer) {
    if (packetBuffer.bytesLeft() < 9) {
      return C.TIME_UNSET;
    }
    byte[] data = packetBuffer.getData();
    int p = packetBuffer.getPosition();
    if ((data[p] & 0xC4) != 0x44 || (data[p + 2] & 0x04) != 0x04 || (data[p + 4] & 0x04) != 0x04
        || (data[p + 5] & 0x01) != 0x01 || (data[p + 8] & 0x03) != 0x03) {
      return C.TIME_UNSET;
    }
    return (((data[p] & 0x38L) >> 3) << 30)
        | ((data[p] & 0x03L) << 28)
        | ((data[p + 1] & 0xFFL) << 20)
        | (((data[p + 2] & 0xF8L) >> 3) << 15)
        | ((data[p + 2] & 0x03L) << 13)
        | ((data[p + 3] & 0xFFL) << 5)
        | ((data[p + 4] & 0xF8L) >> 3);
  }
}
