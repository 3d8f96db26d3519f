/*
 * An immutable pair filled once at construction; the constructor is package-private, so only code
 * in this package creates one.
 */
package app.media.extractor;

/**
 * The header fields of block-based audio that FrameBasedSeekMap reads: the sample rate and the
 * size in bytes of one block of frames. (Media3's WAV format holder is package-private.)
 */
final class AudioFormatHeader {
    public final int sampleRate;
    public final int blockSize;

    AudioFormatHeader(int sampleRate, int blockSize) {
        this.sampleRate = sampleRate;
        this.blockSize = blockSize;
    }
}
