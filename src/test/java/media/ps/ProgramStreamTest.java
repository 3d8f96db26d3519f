/*
 * Tests the program-stream pieces. PesBuffer filters packets by stream id, ProgramStreamSeeker
 * searches for the pack before a target time, and PsElementaryStreamReader holds back section
 * samples until timestamps are known. writePack builds synthetic MPEG-2 packs, each a pack header
 * plus one video PES packet of zeros, so byte offsets and SCR values are exact. CapturingOutput
 * supplies the extractor input and records what the reader writes.
 */
package media.ps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.ts.TsPayloadReader;

import media.CapturingOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProgramStreamTest {

    private static final int PAYLOAD = 1000;
    /**
     * A 14-byte pack header, a 6-byte PES header and the payload make 1020 bytes per pack.
     */
    private static final int PACK_SIZE = 14 + 6 + PAYLOAD;

    /** A pack header with the given SCR (90 kHz ticks), followed by one video PES packet. */
    private static void writePack(ByteArrayOutputStream out, long scr) {
        out.write(0); out.write(0); out.write(1); out.write(0xBA);
        // The 33-bit SCR is split 3/15/15 across these five bytes between fixed marker bits, as
        // the pack header lays it out. The SCR extension stays zero.
        out.write((int) (0x44 | ((scr >> 27) & 0x38) | ((scr >> 28) & 0x03)));
        out.write((int) ((scr >> 20) & 0xFF));
        out.write((int) (0x04 | ((scr >> 12) & 0xF8) | ((scr >> 13) & 0x03)));
        out.write((int) ((scr >> 5) & 0xFF));
        out.write((int) (0x04 | ((scr << 3) & 0xF8)));
        out.write(0x01);
        out.write(0x01); out.write(0x89); out.write(0xC3);
        // No stuffing bytes follow, so the PES start code comes right after this byte.
        out.write(0xF8);
        out.write(0); out.write(0); out.write(1); out.write(0xE0);
        // The PES length counts only the payload bytes that follow it.
        out.write(PAYLOAD >> 8); out.write(PAYLOAD & 0xFF);
        out.write(new byte[PAYLOAD], 0, PAYLOAD);
    }

    @Test
    public void pesBufferKeepsOnlyItsOwnStream() {
        PesBuffer buffer = new PesBuffer(0xE0, 4);
        // Bytes appended while another stream's packet (0xC0) is open are dropped, and finishing
        // that packet reports false.
        buffer.start(0xC0);
        buffer.append(new byte[] {9, 9}, 0, 2);
        assertFalse(buffer.finishPacket(0));

        buffer.start(0xE0);
        byte[] data = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        buffer.append(data, 0, data.length);
        // For its own stream, the data starts with the 00 00 01 prefix. Of the ten bytes appended,
        // finishPacket(2) leaves off the last two: 3 + 8 = 11 bytes.
        assertTrue(buffer.finishPacket(2));
        assertTrue(buffer.isCompleted());
        assertEquals(11, buffer.size);
        assertArrayEquals(new byte[] {0, 0, 1, 1, 2, 3, 4, 5, 6, 7, 8}, Arrays.copyOf(buffer.data, buffer.size));
    }

    @Test
    public void seekerLandsOnTheLastPackBeforeTheTarget() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (int i = 0; i < 20; i++) {
            // Pack i carries an SCR of i × 45 000 ticks, 0.5 s apart at 90 kHz, so the packs span
            // 0 to 9.5 s.
            writePack(stream, i * 45_000L);
        }
        byte[] bytes = stream.toByteArray();
        TimestampAdjuster adjuster = new TimestampAdjuster(0);
        // The adjuster is fed timestamp 0 first, so 90 kHz times map to microseconds counted from
        // zero.
        adjuster.adjustTsTimestamp(0);
        ProgramStreamSeeker seeker = new ProgramStreamSeeker(adjuster, 10_000_000, bytes.length);

        seeker.setSeekTargetUs(3_200_000);
        PositionHolder holder = new PositionHolder();
        long position = 0;
        ExtractorInput input = CapturingOutput.input(bytes, position);
        // Each RESULT_SEEK leaves a new byte position in holder, and a fresh input opens there
        // until the seeker stops asking.
        while (seeker.handlePendingSeek(input, holder) == Extractor.RESULT_SEEK) {
            input = CapturingOutput.input(bytes, holder.position);
        }
        // The pack at 3.0 s is the seventh; the input stops just after its start code.
        assertEquals(6L * PACK_SIZE + 4, input.getPosition());
        assertFalse(seeker.isSeeking());
    }

    @Test
    public void sectionReaderWritesSamplesOnceTimestampsAreKnown() {
        CapturingOutput output = new CapturingOutput();
        TimestampAdjuster adjuster = new TimestampAdjuster(0);
        PsElementaryStreamReader reader = new PsElementaryStreamReader(MimeTypes.APPLICATION_SCTE35);
        reader.init(adjuster, output, new TsPayloadReader.TrackIdGenerator(0, 1));

        // Before the adjuster has any timestamp, consumed data produces no sample.
        reader.consume(new ParsableByteArray(new byte[] {1, 2}));
        assertTrue(output.sampleTimesUs.isEmpty());

        // 90 000 ticks is 1 s. As the first adjusted timestamp it maps to 0, so the second format
        // carries a −1 s subsample offset and the sample lands at time 0.
        adjuster.adjustTsTimestamp(90_000);
        reader.consume(new ParsableByteArray(new byte[] {1, 2, 3}));
        assertEquals(-1_000_000, output.formats.get(1).subsampleOffsetUs);
        assertEquals(0L, (long) output.sampleTimesUs.get(0));
        // Only the data consumed after timestamps were known reaches the output.
        assertArrayEquals(new byte[] {1, 2, 3}, output.data.toByteArray());
    }
}
