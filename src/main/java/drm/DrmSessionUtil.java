/*
 * Static helper whose one method ignores both arguments and returns.
 */
package drm;

public abstract class DrmSessionUtil {

	public static void releaseSessionState(androidx.media3.exoplayer.ExoPlayer.AudioOffloadListener state, boolean flag) {
		// Intentionally does nothing.
	}
}
