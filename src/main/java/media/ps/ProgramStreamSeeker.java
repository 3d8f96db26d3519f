/*
 * Finds the byte position for a seek time in an MPEG program stream by binary search. The base
 * seeker calls searchForTimestamp at candidate positions; it peeks a window into a reused buffer,
 * scans it for pack start codes, converts each pack's clock value through the timestamp adjuster
 * and reports whether the target lies before, in or beyond the window. onSeekFinished empties the
 * buffer once a seek ends.
 */
package media.ps;

import static java.lang.Math.min;

import androidx.media3.common.C;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.ExtractorInput;

import java.io.IOException;

/** Seeks program streams. */
final class ProgramStreamSeeker extends BinarySearchSeeker {

  /** Creates an instance. */
  public ProgramStreamSeeker(
      TimestampAdjuster timestampAdjuster,
      long durationUs,
      long inputLength) {
    // Searches the whole input; timeEndUs is durationUs + 1 so that durationUs itself lies inside
    // the range, and 188 bytes per frame with a 1000-byte minimum range set the base seeker's step
    // sizes.
    super(
        new BinarySearchSeeker.DefaultSeekTimestampConverter(),
        new PsTimestampSeeker(timestampAdjuster),
        durationUs,
        /* timeStartUs= */ 0,
        /* timeEndUs= */ durationUs + 1,
        /* floorBytePosition= */ 0,
        /* ceilingBytePosition= */ inputLength,
        /* approxBytesPerFrame= */ 188,
        /* minimumSearchRange= */ 1000);
  }

  /**
   * Big-endian read of four bytes that leaves the buffer position alone, so callers can test for a
   * start code before skipping it; bytes 00 00 01 BA give 0x000001BA.
   */
  private static int readInt32(byte[] data, int offset) {
    return ((data[offset] & 0xFF) << 24)
        | ((data[offset + 1] & 0xFF) << 16)
        | ((data[offset + 2] & 0xFF) << 8)
        | (data[offset + 3] & 0xFF);
  }

  /** Finds timestamps in program stream data. */
  private static final class PsTimestampSeeker implements TimestampSeeker {

    private final TimestampAdjuster extractorInput;
    private final ParsableByteArray packetBuffer;

    private PsTimestampSeeker(TimestampAdjuster extractorInput) {
      this.extractorInput = extractorInput;
      packetBuffer = new ParsableByteArray();
    }

    @Override
    public TimestampSearchResult searchForTimestamp(ExtractorInput input, long targetTimestamp)
        throws IOException {
      // Current read position of the input.
      long inputPosition = input.getPosition();

      // Peeks at most 20000 bytes, fewer near the end of the input, without moving the read
      // position, so offsets inside the buffer are added to inputPosition to give absolute
      // positions.
      int bytesToSearch = (int) min(20000, input.getLength() - inputPosition);
      packetBuffer.reset(bytesToSearch);
      input.peekFully(packetBuffer.getData(), 0, bytesToSearch);
      return searchTimestamp(packetBuffer, targetTimestamp, inputPosition);
    }

    @Override
    public void onSeekFinished() {
      packetBuffer.reset(Util.EMPTY_BYTE_ARRAY);
    }

    /**
     * Scans pack by pack. With target 5,000,000, a pack at 4,800,000 is remembered and scanning
     * goes on; a later pack at 4,950,000 is within 100000 below the target, so its position is
     * returned as found. Had that pack been 5,200,000, the position after the remembered pack
     * would be returned instead; if the first pack already exceeds the target, the result is
     * overestimated.
     */
    private TimestampSearchResult searchTimestamp(
        ParsableByteArray scratchBuffer,
        long targetTimestamp,
        long inputOffset) {
      // Position right after the SCR of the last pack found before the target time.
      int packStartPosition = C.INDEX_UNSET;
      // Position right after the last pack that was skipped.
      int packStartBytesRead = C.INDEX_UNSET;
      long timeUs = C.TIME_UNSET;
      while (scratchBuffer.bytesLeft() >= 4) {
        if (readInt32(scratchBuffer.getData(), scratchBuffer.getPosition()) != 0x01BA) {
          // Not at a pack start code, move on by one byte.
          scratchBuffer.skipBytes(1);
          continue;
        }
        scratchBuffer.skipBytes(4);
        long pts = PsDurationReader.readScrValueFromPack(scratchBuffer);
        // Packs whose clock value cannot be read do not affect the result.
        if (pts != C.TIME_UNSET) {
          long scrTimeUs = extractorInput.adjustTsTimestamp(pts);
          if (scrTimeUs > targetTimestamp) {
            if (timeUs == C.TIME_UNSET) {
              return TimestampSearchResult.overestimatedResult(scrTimeUs, inputOffset);
            } else {
              return TimestampSearchResult.targetFoundResult(inputOffset + packStartPosition);
            }
          } else if (100000 + scrTimeUs > targetTimestamp) {
            return TimestampSearchResult.targetFoundResult(
                inputOffset + scratchBuffer.getPosition());
          } else {
            packStartPosition = scratchBuffer.getPosition();
            timeUs = scrTimeUs;
          }
        }
        // Moves past the rest of this pack so the next pass starts at the following data;
        // packStartBytesRead then marks where scanning resumes.
        skipPackHeaders(scratchBuffer);
        packStartBytesRead = scratchBuffer.getPosition();
      }
      // All timestamps found were before the target time.
      if (timeUs != C.TIME_UNSET) {
        return TimestampSearchResult.underestimatedResult(timeUs, inputOffset + packStartBytesRead);
      }
      return TimestampSearchResult.NO_TIMESTAMP_IN_RANGE_RESULT;
    }

    /**
     * Advances past the remaining pack header, an optional system header and the following
     * packets, each by its length field. Any field that would run past the buffer moves the
     * position to the limit, which ends the caller's loop.
     */
    private static void skipPackHeaders(ParsableByteArray packetBuffer) {
      int startOffset = packetBuffer.limit();
      // Too little data left for the rest of the pack header: skip to the end.
      if (packetBuffer.bytesLeft() < 10) {
        packetBuffer.setPosition(startOffset);
        return;
      }
      packetBuffer.skipBytes(9);
      int packStuffing = packetBuffer.readUnsignedByte() & 0x07;
      if (packetBuffer.bytesLeft() < packStuffing) {
        packetBuffer.setPosition(startOffset);
        return;
      }
      packetBuffer.skipBytes(packStuffing);
      if (packetBuffer.bytesLeft() < 4) {
        packetBuffer.setPosition(startOffset);
        return;
      }
      // A system header, start code 0x000001BB, carries a two-byte length covering the rest of it.
      if (readInt32(packetBuffer.getData(), packetBuffer.getPosition()) == 0x000001BB) {
        packetBuffer.skipBytes(4);
        int systemHeaderLength = packetBuffer.readUnsignedShort();
        if (packetBuffer.bytesLeft() < systemHeaderLength) {
          packetBuffer.setPosition(startOffset);
          return;
        }
        packetBuffer.skipBytes(systemHeaderLength);
      }
      while (packetBuffer.bytesLeft() >= 4) {
        int peesHeader = readInt32(packetBuffer.getData(), packetBuffer.getPosition());
        if (peesHeader == 0x000001BA || peesHeader == 0x000001B9 || peesHeader >>> 8 != 0x000001) {
          // Stop at the next pack start, an end code or anything that is not a start code.
          break;
        }
        // Skip the packet using its length field.
        packetBuffer.skipBytes(4);
        if (packetBuffer.bytesLeft() < 2) {
          packetBuffer.setPosition(startOffset);
          return;
        }
        int endOfPacketOffset = packetBuffer.readUnsignedShort();
        // Clamps to the limit, so a length longer than the remaining data ends the scan instead of
        // moving past the buffer.
        packetBuffer.setPosition(min(packetBuffer.limit(), packetBuffer.getPosition()
            + endOfPacketOffset));
      }
    }
  }
}
