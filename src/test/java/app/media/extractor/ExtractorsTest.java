/*
 * Exercises the media extractors. AvifExtractor must recognise an image by the brand at its file
 * start and emit the whole file as one image/avif sample. DefaultExtractorSupplier must put a
 * WavExtractor first from both of its factory methods. FrameBasedSeekMap must map times to byte
 * positions on whole frames. CapturingOutput records the formats, bytes and sample sizes an
 * extractor writes, and also supplies the ExtractorInput over a byte array.
 */
package app.media.extractor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.SeekPoint;
import androidx.media3.extractor.wav.WavExtractor;

import app.media.AvifExtractor;
import media.CapturingOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExtractorsTest {

    /**
     * Builds a 64-byte buffer that is zero apart from byte 3 and the ASCII text "ftyp" plus brand
     * at offsets 4 to 11. The brand must be exactly four ASCII characters: a shorter one makes
     * arraycopy throw, and a longer one is cut to four.
     */
    private static byte[] fileStart(String brand) {
        byte[] bytes = new byte[64];
        bytes[3] = 28;
        System.arraycopy(("ftyp" + brand).getBytes(StandardCharsets.US_ASCII), 0, bytes, 4, 8);
        return bytes;
    }

    @Test
    public void avifExtractorSniffsTheBrandAndReadsTheWholeImage() throws Exception {
        byte[] avif = fileStart("avif");
        AvifExtractor extractor = new AvifExtractor();
        // Each sniff, and the read below, gets its own input starting at offset 0, so no call sees
        // a position left behind by another.
        assertTrue(extractor.sniff(CapturingOutput.input(avif, 0)));
        assertFalse(extractor.sniff(CapturingOutput.input(fileStart("heic"), 0)));

        CapturingOutput output = new CapturingOutput();
        extractor.init(output);
        androidx.media3.extractor.ExtractorInput input = CapturingOutput.input(avif, 0);
        PositionHolder position = new PositionHolder();
        // read is called until it reports end of input. The single sample must then hold all 64
        // bytes, header included, under one image/avif format.
        while (extractor.read(input, position) != Extractor.RESULT_END_OF_INPUT) {
        }
        assertEquals("image/avif", output.formats.get(0).sampleMimeType);
        assertArrayEquals(avif, output.data.toByteArray());
        assertEquals(Collections.singletonList(avif.length), output.sampleSizes);
    }

    @Test
    public void supplierHandsOutTheWavExtractor() {
        DefaultExtractorSupplier supplier = new DefaultExtractorSupplier();
        assertTrue(supplier.createExtractors()[0] instanceof WavExtractor);
        assertTrue(supplier.createExtractors(Uri.EMPTY, Collections.emptyMap())[0] instanceof WavExtractor);
    }

    @Test
    public void frameSeekMapPointsAtWholeBlocks() {
        // 8000 frames of 4 bytes at 8 kHz after a 44-byte header: one second.
        FrameBasedSeekMap map = new FrameBasedSeekMap(new AudioFormatHeader(8000, 4), 1, 44, 44 + 32000);
        assertEquals(1_000_000, map.getDurationUs());
        // At 8000 frames per second each frame lasts 125 µs. So 500 000 µs is frame 4000, at byte
        // 44 + 4000 × 4 = 16 044, and an exact frame time yields a single seek point.
        assertEquals(new SeekMap.SeekPoints(new SeekPoint(500_000, 16_044)), map.getSeekPoints(500_000));
        // 500 050 µs falls between frame 4000 (500 000 µs, byte 16 044) and frame 4001 (500 125
        // µs, byte 16 048), so both neighbours are returned.
        assertEquals(new SeekMap.SeekPoints(new SeekPoint(500_000, 16_044), new SeekPoint(500_125, 16_048)), map.getSeekPoints(500_050));
        // Times past the end clamp to the last frame, 7999: 7999 × 125 = 999 875 µs, at byte 44 +
        // 7999 × 4 = 32 040.
        assertEquals(new SeekMap.SeekPoints(new SeekPoint(999_875, 32_040)), map.getSeekPoints(5_000_000));
    }
}
