/*
 * Mutable public pair of a DRM session and format; clear() nulls both.
 */
package drm;

import androidx.media3.exoplayer.drm.DrmSession;

public final class DrmSessionHolder {

	public DrmSession drmSession;
	public androidx.media3.common.Format format;

	public void clear() {
		this.drmSession = null;
		this.format = null;
	}
}
