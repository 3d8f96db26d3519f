/*
 * Stands in for an extractor's output in tests and turns byte arrays into extractor input. Every
 * track id maps to this one object, so formats, sample bytes and sample metadata from all tracks
 * collect, in call order, in the four public fields. Tests read those fields after driving a
 * reader or extractor, and nothing here clears them.
 */
package media;

import androidx.media3.common.C;
import androidx.media3.common.DataReader;
import androidx.media3.common.Format;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.datasource.ByteArrayDataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Plays the extractor's host in tests: one track that keeps formats, sample bytes and times. */
public final class CapturingOutput implements ExtractorOutput, TrackOutput {
    public final List<Format> formats = new ArrayList<>();
    public final ByteArrayOutputStream data = new ByteArrayOutputStream();
    public final List<Long> sampleTimesUs = new ArrayList<>();
    public final List<Integer> sampleSizes = new ArrayList<>();

    /** The bytes from position on, as an extractor input whose stream is all of them. */
    public static ExtractorInput input(byte[] bytes, long position) throws IOException {
        // The source opens at position, and the input is told it starts there with the whole
        // array's length. getPosition therefore reports absolute offsets into bytes, which the
        // seek test relies on.
        ByteArrayDataSource source = new ByteArrayDataSource(bytes);
        source.open(new DataSpec.Builder().setUri(Uri.EMPTY).setPosition(position).build());
        return new DefaultExtractorInput(source, position, bytes.length);
    }

    @Override
    public TrackOutput track(int id, int type) {
        // Returns the same object for every id and type.
        return this;
    }

    @Override
    public void endTracks() {
    }

    @Override
    public void seekMap(SeekMap seekMap) {
    }

    @Override
    public void format(Format format) {
        formats.add(format);
    }

    @Override
    public int sampleData(DataReader input, int length, boolean allowEndOfInput, int part) throws IOException {
        byte[] bytes = new byte[length];
        // read may return fewer bytes than were asked for. Only those bytes are kept and their
        // count is returned, so the caller asks again for the rest.
        int read = input.read(bytes, 0, length);
        // End of input comes back as a result when the caller allows it, and otherwise raises
        // EOFException.
        if (read == C.RESULT_END_OF_INPUT) {
            if (allowEndOfInput) {
                return read;
            }
            throw new EOFException();
        }
        data.write(bytes, 0, read);
        return read;
    }

    @Override
    public void sampleData(ParsableByteArray bytes, int length, int part) {
        byte[] copy = new byte[length];
        // Consumes exactly length bytes, which moves the read position of bytes forward.
        bytes.readBytes(copy, 0, length);
        data.write(copy, 0, length);
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
        // Only the time and size are kept; flags, offset and crypto data are dropped.
        sampleTimesUs.add(timeUs);
        sampleSizes.add(size);
    }
}
