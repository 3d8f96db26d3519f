/*
 * Sits in front of another TrackOutput and, when the parser factory supports the current text
 * format, turns each subtitle sample into encoded cues before forwarding it. format decides, for
 * each new format, whether a parser exists; without one, every call passes straight to the
 * delegate. With one, the sampleData overloads append bytes to a growable buffer. sampleMetadata
 * then parses the just-completed sample from that buffer and emits a cue sample per parser
 * callback through outputSample. format must be called before samples arrive, since outputSample
 * requires a stored format.
 */
package app.subtitles;

import androidx.media3.common.C;
import androidx.media3.common.DataReader;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.common.util.ParsableByteArray;

import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.text.CueEncoder;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleParser;

import androidx.media3.datasource.AssetDataSource;
import androidx.media3.datasource.ContentDataSource;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.RawResourceDataSource;
import androidx.media3.datasource.UdpDataSource;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;

final class SubtitleTrackOutput implements TrackOutput {
    private final TrackOutput delegate;
    private final SubtitleParser.Factory decoderFactory;
    private final CueEncoder cryptoHelper = new CueEncoder();
    /**
     * Bytes in [readPosition, writePosition) are received but not yet parsed. Both positions
     * return to 0 whenever every buffered byte has been consumed.
     */
    private byte[] buffer = Util.EMPTY_BYTE_ARRAY;
    /**
     * Reused wrapper, so encoded cue bytes can go through the delegate's ParsableByteArray
     * overload.
     */
    private final ParsableByteArray scratch = new ParsableByteArray();

    private androidx.media3.common.Format format;

    private SubtitleParser decoder;
    private int readPosition;
    private int writePosition;

    public SubtitleTrackOutput(TrackOutput trackOutput, SubtitleParser.Factory decoderFactory) {
        this.delegate = trackOutput;
        this.decoderFactory = decoderFactory;
    }

    /**
     * Makes room for length more bytes after writePosition. If the tail lacks space, the pending
     * bytes move to index 0, into a new array only when max(2*pending, pending+length) exceeds the
     * current size. Example: size 10, read 4, write 9, length 5 leaves 1 byte free. Pending is 5
     * and required is max(10, 10) = 10, so the same array is compacted in place and write becomes
     * 5, leaving 5 bytes free. System.arraycopy handles the overlapping in-place copy.
     */
    private void ensureCapacity(int length) {
        int lengthDifference = this.buffer.length - this.writePosition;
        if (lengthDifference >= length) {
            return;
        }
        int pendingBytes = this.writePosition - this.readPosition;
        int requiredCapacity = Math.max(pendingBytes * 2, pendingBytes + length);
        byte[] newBuffer = this.buffer;
        if (requiredCapacity > newBuffer.length) {
            newBuffer = new byte[requiredCapacity];
        }
        System.arraycopy(this.buffer, this.readPosition, newBuffer, 0, pendingBytes);
        this.readPosition = 0;
        this.writePosition = pendingBytes;
        this.buffer = newBuffer;
    }

    /**
     * Encodes the parsed cues with their duration, writes them as one sample and sets its time.
     * When subsampleOffsetUs is Long.MAX_VALUE, the cue start is relative to the input sample:
     * timeUs 1,000,000 and start 500 give 1,000,500. Otherwise the start is added to the fixed
     * offset.
     */
    private void outputSample(long timeUs, int flags, CuesWithTiming subtitleSample) {
        Assertions.checkStateNotNull(this.format);
        byte[] bytes = this.cryptoHelper.encode(subtitleSample.cues, subtitleSample.durationUs);
        this.scratch.reset(bytes);
        this.delegate.sampleData(this.scratch, bytes.length);
        long relativeStartTimeUs = subtitleSample.startTimeUs;
        // This value, one above Long.MIN_VALUE, leaves timeUs unchanged and is allowed only when
        // format.subsampleOffsetUs is Long.MAX_VALUE.
        if (relativeStartTimeUs == -9223372036854775807L) {
            Assertions.checkState(this.format.subsampleOffsetUs == Long.MAX_VALUE);
        } else {
            long shiftStartTimeUs = this.format.subsampleOffsetUs;
            if (shiftStartTimeUs == Long.MAX_VALUE) {
                timeUs += relativeStartTimeUs;
            } else {
                timeUs = shiftStartTimeUs + relativeStartTimeUs;
            }
        }
        // Size is the encoded length rather than the input sample size, with offset 0 and no
        // crypto data.
        this.delegate.sampleMetadata(timeUs, flags, bytes.length, 0, null);
    }

    @Override
    public void sampleMetadata(long timeUs, int sampleFlags, int size, int remainingSize, TrackOutput.CryptoData cryptoData) {
        if (this.decoder == null) {
            this.delegate.sampleMetadata(timeUs, sampleFlags, size, remainingSize, cryptoData);
            return;
        }
        Assertions.checkArgument(cryptoData == null, "DRM on subtitles is not supported");
        // The sample's bytes end remainingSize bytes before writePosition. Example: writePosition
        // 100, remainingSize 20 and size 30 give offset 50, so bytes 50 to 79 are parsed and
        // readPosition becomes 80.
        int toOutputSampleOffset = (this.writePosition - remainingSize) - size;
        // The callback runs for each CuesWithTiming the parser emits, and each becomes a separate
        // output sample with the input sample's time and flags.
        this.decoder.parse(this.buffer, toOutputSampleOffset, size, SubtitleParser.OutputOptions.allCues(), subtitleSample -> {
            outputSample(timeUs, sampleFlags, subtitleSample);
        });
        this.readPosition = toOutputSampleOffset + size;
        // Once everything is consumed, both positions return to 0, so the next write starts at the
        // front of the array.
        if (this.readPosition == this.writePosition) {
            this.readPosition = 0;
            this.writePosition = 0;
        }
    }

    @Override
    public void format(androidx.media3.common.Format format) {
        Assertions.checkNotNull(format.sampleMimeType);
        Assertions.checkArgument(MimeTypes.getTrackType(format.sampleMimeType) == C.TRACK_TYPE_TEXT);
        // An equal format keeps the existing parser. A different one replaces it, or sets it to
        // null when unsupported, which makes every later call pass through.
        if (!format.equals(this.format)) {
            this.format = format;
            this.decoder = this.decoderFactory.supportsFormat(format) ? this.decoderFactory.create(format) : null;
        }
        if (this.decoder == null) {
            this.delegate.format(format);
        } else {
            // Downstream sees the cue encoding type, with the original sample type kept in codecs.
            this.delegate.format(format.buildUpon().setSampleMimeType("application/x-media3-cues").setCodecs(format.sampleMimeType).setSubsampleOffsetUs(Long.MAX_VALUE).setCueReplacementBehavior(this.decoderFactory.getCueReplacementBehavior(format)).build());
        }
    }

    @Override
    public int sampleData(DataReader extractorInput, int length, boolean allowEndOfInput, int sampleDataPart) throws IOException {
        if (this.decoder == null) {
            return this.delegate.sampleData(extractorInput, length, allowEndOfInput, sampleDataPart);
        }
        ensureCapacity(length);
        // May read fewer than length bytes; only the count actually read advances writePosition.
        int bytesRead = extractorInput.read(this.buffer, this.writePosition, length);
        if (bytesRead == -1) {
            // -1 marks end of input and is returned only when the caller allows it; otherwise an
            // EOFException is thrown.
            if (!allowEndOfInput) {
                throw new EOFException();
            }
            return -1;
        }
        this.writePosition += bytesRead;
        return bytesRead;
    }

    @Override
    public void sampleData(ParsableByteArray data, int length, int sampleDataPart) {
        if (this.decoder == null) {
            this.delegate.sampleData(data, length, sampleDataPart);
            return;
        }
        ensureCapacity(length);
        // Unlike the DataReader overload, this copies exactly length bytes.
        data.readBytes(this.buffer, this.writePosition, length);
        this.writePosition += length;
    }

    @Override
    public void sampleData(ParsableByteArray data, int length) {
        // Uses the interface's default, which forwards to the overload taking a sample data part.
        TrackOutput.super.sampleData(data, length);
    }

    @Override
    public int sampleData(DataReader extractorInput, int length, boolean allowEndOfInput) throws IOException {
        // Same routing through the interface default as the overload above.
        return TrackOutput.super.sampleData(extractorInput, length, allowEndOfInput);
    }

    /**
     * Resets only the parser; buffered bytes and positions are left as they are.
     */
    public void reset() {
        if (this.decoder != null) {
            this.decoder.reset();
        }
    }
}
