/*
 * Defines the operations an audio playback component exposes: position adjustment, silence
 * skipping, audio processors, playback parameters and a count of written frames.
 */
package app.audio;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.audio.AudioProcessor;

public interface AudioPlaybackControl {
    long adjustPositionUs(long positionUs);

    boolean setSkipSilenceEnabled(boolean skipSilenceEnabled);

    AudioProcessor[] getAudioProcessors();

    PlaybackParameters applyPlaybackParameters(PlaybackParameters playbackParameters);

    long getWrittenFrameCount();
}
