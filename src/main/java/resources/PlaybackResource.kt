package resources

import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.TimeInterval

/**
 * What a playback's media says about itself: its duration (seconds) and title, null where it says
 * nothing or has not been read yet.
 */
class PlaybackResource(val duration: TimeInterval?, val title: Text?)
