/*
 * Recognizes AVIF images and reads each one as a single sample by forwarding init, read and seek
 * to a wrapped SingleSampleExtractor set up with the image/avif MIME type. Only sniff does its own
 * work: it skips four bytes, then compares the next two four-byte words of the peeked input with
 * fixed values, so detection needs at least twelve bytes. The wrapped extractor holds all parsing
 * state.
 */
package app.media;

import androidx.media3.common.util.ParsableByteArray;

import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;

import androidx.media3.datasource.AssetDataSource;
import androidx.media3.datasource.ContentDataSource;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.RawResourceDataSource;
import androidx.media3.datasource.UdpDataSource;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.List;

public final class AvifExtractor implements Extractor {

    private final SingleSampleExtractor format = new SingleSampleExtractor(-1, -1, "image/avif");
    private final ParsableByteArray scratch = new ParsableByteArray(4);

    /**
     * Peeks exactly four bytes whatever the result, so successive checks advance in step.
     */
    private boolean matchesFourCc(ExtractorInput input, int expected) throws IOException {
        // The buffer is shared between calls, so its read position must return to zero before each
        // peek, or readInt would read past the four fresh bytes.
        this.scratch.reset(4);
        input.peekFully(this.scratch.getData(), 0, 4);
        return this.scratch.readInt() == expected;
    }

    @Override
    public void seek(long position, long timeUs) {
        this.format.seek(position, timeUs);
    }

    @Override
    public Extractor getUnderlyingImplementation() {
        return Extractor.super.getUnderlyingImplementation();
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // The first four bytes are skipped without a check; because && stops early, the second
        // word is peeked only when the first one matches.
        input.advancePeekPosition(4);
        // "ftyp" box followed by the "avif" brand
        return matchesFourCc(input, 0x66747970) && matchesFourCc(input, 0x61766966);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder positionHolder) throws IOException {
        return this.format.read(input, positionHolder);
    }

    @Override
    public void release() {
    }

    @Override
    public List getSniffFailureDetails() {
        return Extractor.super.getSniffFailureDetails();
    }

    @Override
    public void init(ExtractorOutput output) {
        this.format.init(output);
    }
}
