package media.ps;

import static androidx.media3.common.util.Assertions.checkState;

import java.util.Arrays;

/** Buffers the packets of a single stream. */
/* package */ final class PesBuffer {

  private final int streamId;

  public byte[] data;
  public int size;

  private boolean started;
  private boolean completed;

  /**
   * @param streamId The stream ID of the packets to buffer.
   * @param initialCapacity The initial number of bytes available beyond the packet prefix.
   */
  public PesBuffer(int streamId, int initialCapacity) {
    this.streamId = streamId;
    // Bytes 0 and 1 stay zero, so the buffer always begins with the 00 00 01 start code prefix and
    // packet data follows from index 3.
    data = new byte[3 + initialCapacity];
    data[2] = 0x01; // Packet prefix
  }

  /**
   * Called to pass stream data.
   *
   * @param data Array containing the data to append.
   * @param offset The offset of the data to append.
   * @param limit The limit (exclusive) of the data to append.
   */
  public void append(byte[] data, int offset, int limit) {
    // Data arriving before a start call with a matching ID is dropped.
    if (!started) {
      return;
    }
    int readLength = limit - offset;
    if (this.data.length < size + readLength) {
      // Grows to twice the needed length so repeated appends rarely copy. For example, size 100
      // plus 50 new bytes gives a 300-byte array.
      this.data = Arrays.copyOf(this.data, (size + readLength) * 2);
    }
    System.arraycopy(data, offset, this.data, size, readLength);
    size += readLength;
  }

  /**
   * Finishes the current packet, removing {@code streamId} bytes from the end of the buffered data.
   *
   * @return Whether a packet was being buffered.
   */
  public boolean finishPacket(int streamId) {
    if (!started) {
      return false;
    }
    // Only size shrinks by the argument's value; the trailing bytes stay in the array.
    this.size -= streamId;
    started = false;
    completed = true;
    return true;
  }

  public boolean isCompleted() {
    return completed;
  }

  public void reset() {
    started = false;
    completed = false;
  }

  /** Starts a packet; its data is only buffered if the ID matches this buffer's stream ID. */
  public void start(int streamId) {
    // A packet must be finished or reset before another one can start.
    checkState(!started);
    started = this.streamId == streamId;
    if (started) {
      // Rewinds to just after the prefix, so the next packet overwrites the previous one's data.
      size = 3; // Length of the packet prefix.
      completed = false;
    }
  }
}
