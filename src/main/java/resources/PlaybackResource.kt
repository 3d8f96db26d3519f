package resources

import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.TimeInterval

/**
 * What the media itself says about a playback item, once it has been read.
 */
data class PlaybackResource(val duration: TimeInterval?, val title: Text?)
