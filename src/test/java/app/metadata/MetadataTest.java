/*
 * Tests two metadata paths. MetadataRenderer, fed by the scripted TagStream, must accept only ID3
 * input and pass each decoded Metadata to its output callback before it ends. DvbAppInfoDecoder
 * must read an application URL out of a hand-built section. That section is built from the inside
 * out, because each length field can only be written once the bytes it counts are known.
 */
package app.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.Metadata;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.Clock;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.RendererConfiguration;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.SampleStream;
import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.dvbsi.AppInfoTable;
import androidx.media3.extractor.metadata.id3.TextInformationFrame;

import media.dvb.DvbAppInfoDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MetadataTest {

    /**
     * The raw tag that TagStream hands out as its one sample. The renderer test expects it to
     * decode to a TIT2 frame whose first value is Song.
     */
    private static final byte[] TITLE_TAG = {'I', 'D', '3', 4, 0, 0, 0, 0, 0, 15,
            'T', 'I', 'T', '2', 0, 0, 0, 5, 0, 0, 3, 'S', 'o', 'n', 'g'};

    /** Hands out the format, then one ID3 sample at time 0, then the end of the stream. */
    private static final class TagStream implements SampleStream {
        private final Format format;
        /**
         * Counts readData calls and decides what each call returns. It only grows, so after the
         * second call every read is end of stream.
         */
        private int reads;

        TagStream(Format format) {
            this.format = format;
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void maybeThrowError() {
        }

        @Override
        public int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, int readFlags) {
            // The post-increment makes call 0 give the format, call 1 the tag, and every later
            // call an end-of-stream buffer.
            switch (reads++) {
                case 0:
                    formatHolder.format = format;
                    return C.RESULT_FORMAT_READ;
                case 1:
                    // ensureSpaceForWrite allocates or grows data to fit the tag before put writes
                    // into it.
                    buffer.ensureSpaceForWrite(TITLE_TAG.length);
                    buffer.data.put(TITLE_TAG);
                    buffer.timeUs = 0;
                    return C.RESULT_BUFFER_READ;
                default:
                    buffer.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
                    return C.RESULT_BUFFER_READ;
            }
        }

        @Override
        public int skipData(long positionUs) {
            return 0;
        }
    }

    @Test
    public void rendererHandsDecodedTagsToItsOutput() throws Exception {
        List<Metadata> received = new ArrayList<>();
        // received::add is the output, so every Metadata the renderer emits is appended in order;
        // the second argument is left null.
        MetadataRenderer renderer = new MetadataRenderer(received::add, null);
        Format id3 = new Format.Builder().setSampleMimeType(MimeTypes.APPLICATION_ID3).build();
        // getFormatSupport keeps only the support level from the capability flags, so just that
        // level is compared.
        assertEquals(C.FORMAT_HANDLED, RendererCapabilities.getFormatSupport(renderer.supportsFormat(id3)));
        assertEquals(C.FORMAT_UNSUPPORTED_TYPE, RendererCapabilities.getFormatSupport(
                renderer.supportsFormat(new Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H264).build())));

        renderer.init(0, PlayerId.UNSET, Clock.DEFAULT);
        renderer.enable(RendererConfiguration.DEFAULT, new Format[] {id3}, new TagStream(id3), 0, false, true, 0, 0,
                new MediaSource.MediaPeriodId(new Object()));
        // The stream is marked final before rendering, because the test expects the renderer to
        // end once TagStream reports end of stream.
        renderer.setCurrentStreamFinal();
        // Two render passes at position 0 must be enough to read the format, decode the tag at
        // time 0 and reach the end of stream.
        renderer.render(0, 0);
        renderer.render(0, 0);

        TextInformationFrame title = (TextInformationFrame) received.get(0).get(0);
        assertEquals("TIT2", title.id);
        assertEquals("Song", title.values.get(0));
        assertTrue(renderer.isEnded());
    }

    @Test
    public void dvbDecoderReadsTheApplicationUrl() {
        byte[] base = "http://x/".getBytes(StandardCharsets.US_ASCII);
        byte[] path = "index.html".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream app = new ByteArrayOutputStream();
        // base.length + 5 counts what follows it in this entry: the three bytes after it, the base
        // length byte, the base text and the closing 0. For the 9-byte base that is 14.
        app.write(0x02); app.write(base.length + 5); app.write(0); app.write(3); app.write(0);
        app.write(base.length); app.write(base, 0, base.length); app.write(0);
        app.write(0x15); app.write(path.length); app.write(path, 0, path.length);

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(new byte[] {0, 0x10, (byte) 0xC1, 0, 0, (byte) 0xF0, 0, (byte) 0xF0, 0}, 0, 9);
        body.write(new byte[] {0, 0, 0, 1, 0, 2, 1}, 0, 7);
        // The loop length is split into the low nibble of this byte, under a fixed 0xF0, and the
        // whole next byte. app is 16 + 12 = 28 bytes here, giving 0xF0 and then 28.
        body.write(0xF0 | (app.size() >> 8)); body.write(app.size() & 0xFF);
        body.write(app.toByteArray(), 0, app.size());
        // The section length covers the body plus the four zero bytes appended after it: 9 + 7 + 2
        // + 28 = 46, so 50.
        int sectionLength = body.size() + 4;

        MetadataInputBuffer buffer = new MetadataInputBuffer();
        buffer.ensureSpaceForWrite(3 + sectionLength);
        // The high bits of the length share this byte with 0xB0. At 50 they are zero, so the bytes
        // are 0xB0 and then 50, and the buffer needs 3 + 50 = 53 bytes.
        buffer.data.put(new byte[] {0x74, (byte) (0xB0 | (sectionLength >> 8)), (byte) sectionLength});
        buffer.data.put(body.toByteArray());
        buffer.data.put(new byte[4]);
        // flip sets the limit to the bytes written and rewinds to 0, so the decoder reads the
        // section from its start.
        buffer.data.flip();

        AppInfoTable table = (AppInfoTable) new DvbAppInfoDecoder().decode(buffer).get(0);
        assertEquals(1, table.controlCode);
        assertEquals("http://x/index.html", table.url);
    }
}
