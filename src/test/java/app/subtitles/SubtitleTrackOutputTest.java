/*
 * Tests SubtitleTrackOutput, a track output wrapper that parses subtitle samples before passing
 * them on. SubRip text must leave as Media3 cue samples, each timed at the sample time plus the
 * cue start, with the original MIME type kept in codecs. Text that no parser handles must reach
 * the delegate unchanged. CapturingOutput serves as the delegate and records what arrives.
 */
package app.subtitles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.text.CueDecoder;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.DefaultSubtitleParserFactory;

import media.CapturingOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubtitleTrackOutputTest {

    /**
     * Writes the bytes first, then the metadata that closes the sample: a key frame of
     * sample.length bytes, with offset 0 and no crypto data.
     */
    private static void writeSample(SubtitleTrackOutput output, byte[] sample, long timeUs) {
        output.sampleData(new ParsableByteArray(sample), sample.length);
        output.sampleMetadata(timeUs, C.BUFFER_FLAG_KEY_FRAME, sample.length, 0, null);
    }

    @Test
    public void subripSamplesLeaveAsEncodedCues() {
        CapturingOutput delegate = new CapturingOutput();
        SubtitleTrackOutput output = new SubtitleTrackOutput(delegate, new DefaultSubtitleParserFactory());
        output.format(new Format.Builder().setSampleMimeType(MimeTypes.APPLICATION_SUBRIP).build());
        writeSample(output, "1\n00:00:01,000 --> 00:00:02,500\nHello\n".getBytes(StandardCharsets.UTF_8), 5_000_000);

        Format cues = delegate.formats.get(0);
        assertEquals(MimeTypes.APPLICATION_MEDIA3_CUES, cues.sampleMimeType);
        assertEquals(MimeTypes.APPLICATION_SUBRIP, cues.codecs);
        // The cue starts one second into a sample at five seconds.
        assertEquals(6_000_000L, (long) delegate.sampleTimesUs.get(0));
        byte[] encoded = delegate.data.toByteArray();
        // Decoding the captured bytes with CueDecoder shows what was written: one cue lasting 2.5
        // − 1.0 = 1.5 s.
        CuesWithTiming decoded = new CueDecoder().decode(0, encoded, 0, encoded.length);
        assertEquals("Hello", decoded.cues.get(0).text.toString());
        assertEquals(1_500_000, decoded.durationUs);
    }

    @Test
    public void unparsableTextPassesThroughUnchanged() {
        CapturingOutput delegate = new CapturingOutput();
        SubtitleTrackOutput output = new SubtitleTrackOutput(delegate, new DefaultSubtitleParserFactory());
        Format format = new Format.Builder().setSampleMimeType("text/x-unknown").build();
        output.format(format);
        byte[] sample = {1, 2, 3};
        writeSample(output, sample, 7);

        // For an unknown type the very same Format instance is forwarded, and the bytes and the
        // time 7 pass through unchanged.
        assertSame(format, delegate.formats.get(0));
        assertArrayEquals(sample, delegate.data.toByteArray());
        assertEquals(7L, (long) delegate.sampleTimesUs.get(0));
    }
}
