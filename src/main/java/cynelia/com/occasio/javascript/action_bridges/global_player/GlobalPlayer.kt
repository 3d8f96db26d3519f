/*
 * execute switches on "action"; anything else, a null action included, throws
 * UnsupportedOperationException. "playlist" needs a non-null array: each element is converted
 * through PlaybackDataType.CREATOR.withJavaScriptValue and cast, so an element that yields some
 * other type throws ClassCastException. The converted list is then set on
 * incomingPlaylistContainer. "play" and "pause" run through useMediaController.
 */
package cynelia.com.occasio.javascript.action_bridges.global_player

import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.ui.presentation.interface_objects.global_player.GlobalPlayerService

/**
 * Bridge for the "global_player" action: "playlist" hands the given Playback values to
 * GlobalPlayerService, which loads them into its player; "play" and "pause" drive that player
 * through a media controller.
 */
class GlobalPlayer : JavaScriptBridge() {

    override fun execute(input: JavaScriptValue): JavaScriptValue? {
        when (val action = JavaScriptUtils.getString(input, "action")) {
            "playlist" -> {
                val playlist = JavaScriptUtils.getArray(input, "playlist")
                    ?: throw UnsupportedOperationException("`playlist` is null in the GlobalPlayer bridge action.")
                // The whole list is set at once, so each call replaces the previous playlist
                // value.
                GlobalPlayerService.incomingPlaylistContainer.setValue(
                    playlist.map { PlaybackDataType.CREATOR.withJavaScriptValue(it) as PlaybackDataType }
                )
            }
            "play" -> GlobalPlayerService.useMediaController { it.play() }
            "pause" -> GlobalPlayerService.useMediaController { it.pause() }
            else -> throw UnsupportedOperationException("Unsupported action `$action` in the GlobalPlayer bridge action.")
        }
        // Every action answers null; the JavaScript side gets nothing back.
        return null
    }

    companion object {
        const val TYPE = "global_player"
    }

}
