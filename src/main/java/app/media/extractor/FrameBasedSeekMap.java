/*
 * Seek map for audio stored as fixed-size blocks between two byte offsets, where each block holds
 * samplesPerFrame samples. Frame count and duration are fixed at construction. getSeekPoints maps
 * a time to a block index and byte offset, and also returns the next block when the target falls
 * between two blocks.
 */
package app.media.extractor;

import androidx.media3.common.util.Util;

import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.SeekPoint;

final class FrameBasedSeekMap implements SeekMap {
    private final long dataStartPosition;
    private final AudioFormatHeader header;
    private final long durationUs;
    private final long frameCount;
    private final int samplesPerFrame;

    public FrameBasedSeekMap(AudioFormatHeader header, int samplesPerFrame, long dataStartPosition, long dataEndPosition) {
        this.header = header;
        this.samplesPerFrame = samplesPerFrame;
        this.dataStartPosition = dataStartPosition;
        // Integer division drops a trailing partial block; for example, 4096 data bytes with
        // blockSize 4 give 1024 frames.
        this.frameCount = (dataEndPosition - dataStartPosition) / header.blockSize;
        this.durationUs = framesToTimeUs(this.frameCount);
    }

    private long framesToTimeUs(long frames) {
        return Util.scaleLargeTimestamp(frames * this.samplesPerFrame, 1000000L, this.header.sampleRate);
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        // Takes the floor of the frame index for timeUs, clamped to the last frame. For example,
        // at 44100 Hz with 1 sample per frame, 1000 µs gives frame 44, whose time is 997 µs, so
        // frame 45 at 1020 µs is returned as well.
        long frameIndex = Util.constrainValue((this.header.sampleRate * timeUs) / (this.samplesPerFrame * 1000000L), 0L, this.frameCount - 1);
        long position = this.dataStartPosition + (this.header.blockSize * frameIndex);
        long frameTimeUs = framesToTimeUs(frameIndex);
        SeekPoint seekPosition = new SeekPoint(frameTimeUs, position);
        if (frameTimeUs < timeUs) {
            long frames = this.frameCount;
            if (frameIndex != frames - 1) {
                long nextFrameIndex = 1 + frameIndex;
                long nextPosition = this.dataStartPosition + (this.header.blockSize * nextFrameIndex);
                return new SeekMap.SeekPoints(seekPosition, new SeekPoint(framesToTimeUs(nextFrameIndex), nextPosition));
            }
        }
        return new SeekMap.SeekPoints(seekPosition);
    }
}
