/*
 * Hosts a media session around one ExoPlayer and links it to the app through three shared
 * containers. The companion's applier reads incomingPlaylistContainer and turns each
 * PlaybackDataType into a MediaItem that carries the original object in its extras. It then hands
 * the list to a MediaController bound to this service. The player listener reads those extras back
 * into outgoingPlaylistContainer on each item transition, and it folds the playing, error and
 * loading flags into playerStateContainer. The companion state, including the controller future,
 * is shared process-wide, while the player and session belong to each service instance.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.global_player

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaController
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionToken
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.property.ApplierContainer
import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType
import cynelia.com.occasio.io.types.data.ui.PlayerState
import cynelia.com.occasio.scream.schema.Container
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.ExecutionException

class GlobalPlayerService() :
    MediaSessionService() {
    companion object {
        /**
         * Built when the companion is first used, so BaseOccasioApplication.getContext() must already
         * be available by then.
         */
        private val sessionToken = SessionToken(
            BaseOccasioApplication.getContext(),
            ComponentName(
                BaseOccasioApplication.getContext(),
                GlobalPlayerService::class.java
            )
        )
        /**
         * Compares by reference, so a state counts as equal to the stored one only when it is the
         * same instance.
         */
        @JvmStatic
        val playerStateContainer = object : Container<PlayerState>(PlayerState.Paused) {
            override fun equals(tOne: PlayerState?, tTwo: PlayerState?): Boolean {
                return tOne === tTwo
            }
        }
        /**
         * Compares lists element by element with ==, so a rebuilt list holding equal items matches
         * the stored one.
         */
        @JvmStatic
        val outgoingPlaylistContainer = object: Container<List<PlaybackDataType>>(listOf()) {
            override fun equals(tOne: List<PlaybackDataType>, tTwo: List<PlaybackDataType>): Boolean {
                return tOne == tTwo
            }
        }
        // Every incoming playlist counts as a change.
        @JvmStatic
        val incomingPlaylistContainer = object: Container<List<PlaybackDataType>>(listOf()) {
            override fun equals(tOne: List<PlaybackDataType>, tTwo: List<PlaybackDataType>): Boolean {
                return false
            }
        }
        /**
         * Holds the applier registered in init below. That applier is the only code here that
         * feeds items to the controller.
         */
        private val applierContainer = ApplierContainer()
        // Declared before init, whose applier may already use the controller.
        private var controllerFuture: ListenableFuture<MediaController>? = null

        init {
            // The outer closure reads the incoming list, and the inner one turns each item into a
            // description. list!! and innerUpdatables!! throw if either read yields null.
            applierContainer.apply { container, updatables ->
                val list = incomingPlaylistContainer.getOptionalValue(updatables)
                container.apply { _, innerUpdatables ->
                    val outgoingPlaylist = list!!.map { playbackData ->
                        val playbackDataItem = playbackData.getDescription(innerUpdatables!!)
                        MediaItem.Builder()
                                .setUri(playbackDataItem.location)
                                .setMediaMetadata(
                            MediaMetadata.Builder()
                                .setExtras(Bundle().apply {
                                    // This key must match the one read back in
                                    // onMediaItemTransition.
                                    this.putParcelable("playbackDataType", playbackData)
                                })
                                .apply {
                                    // The title is set only when both the overrides and their
                                    // title are present; otherwise the item has no title in its
                                    // metadata.
                                    playbackDataItem.metadataOverrides?.title?.let {
                                        this.setTitle(it)
                                    }
                                }
                                .build())
                                .build()
                    }
                    // The controller may still be connecting; the items are handed to it only
                    // once it connects.
                    useMediaController { mediaController ->
                        mediaController.setMediaItems(outgoingPlaylist)
                    }
                }
            }
        }

        /**
         * Runs the closure once a controller is connected to this service's session. A connected
         * controller is kept for later calls; a new one is connected while there is none.
         */
        fun useMediaController(closure: (MediaController) -> Unit) {
            // The stored future is reused only if it has finished and its controller reports
            // connected. runCatching turns a failed future into false, so a failed connection
            // leads to a fresh builder replacing the stored future.
            val factory: ListenableFuture<MediaController> =
                controllerFuture?.takeIf { it.isDone && runCatching { it.get().isConnected }.getOrDefault(false) }
                    ?: MediaController.Builder(BaseOccasioApplication.getContext(), sessionToken).buildAsync()
                        .also { controllerFuture = it }
            // directExecutor runs this listener on whichever thread completes the future. A failed
            // connection is rethrown there as a RuntimeException.
            factory.addListener({
                if (factory.isDone) {
                    try {
                        closure(factory.get())
                    } catch (e: ExecutionException) {
                        throw RuntimeException(e)
                    } catch (e: InterruptedException) {
                        throw RuntimeException(e)
                    }
                }
            }, MoreExecutors.directExecutor())
        }
    }

    /**
     * Built when the service instance is constructed. Passing true makes the player handle audio
     * focus with its current attributes.
     */
    private val player: Player = ExoPlayer.Builder(BaseOccasioApplication.getContext()).build().also {
        it.setAudioAttributes(it.audioAttributes, true)
    }
    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        // The session exists only from onCreate on, so onGetSession returns null before that
        // point.
        mediaSession = MediaSession.Builder(this, this.player).build()
    }

    override fun onDestroy() {
        // The player is released before the session. Clearing the field afterwards makes a
        // repeated onDestroy do nothing.
        val s = mediaSession
        if (s != null) {
            s.player.release()
            s.release()
            mediaSession = null
        }
        super.onDestroy()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? =
        mediaSession

    override fun onTaskRemoved(rootIntent: Intent?) {
        // The service stops itself when the app's task is removed and nothing will play. For
        // example, a paused player with queued items stops, while one that is playing keeps
        // running. The !! throws if no session exists.
        val player = mediaSession?.player!!
        if (!player.playWhenReady || player.mediaItemCount == 0 || player.playbackState == Player.STATE_ENDED) {
            stopSelf()
        }
    }

    /**
     * Runs at construction, before onCreate, so the listener sees every change from the player's
     * first use.
     */
    init {
        this.player.addListener(object : Player.Listener {
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                // Rebuilds the whole list from index 0 to mediaItemCount - 1 on each transition.
                // The class loader is set so the Parcelable can be unmarshalled, and any item
                // without these extras throws.
                outgoingPlaylistContainer.setValue(
                    (0 until this@GlobalPlayerService.player.mediaItemCount).map { value ->
                        this@GlobalPlayerService.player.getMediaItemAt(value).mediaMetadata.extras!!.apply { classLoader = PlaybackDataType::class.java.classLoader }.getParcelable<PlaybackDataType>("playbackDataType")!!
                    }
                )
            }

            private fun applyPlayerState() {
                // The order sets priority: playing beats error, and error beats loading. Loading
                // counts only while playWhenReady is set, so buffering while paused reports
                // Paused.
                playerStateContainer.setValue(
                    if (this@GlobalPlayerService.player.isPlaying) {
                        PlayerState.Playing
                    } else if (this@GlobalPlayerService.player.playerError != null) {
                        PlayerState.Errored
                    } else if (this@GlobalPlayerService.player.isLoading && this@GlobalPlayerService.player.playWhenReady) {
                        PlayerState.Loading
                    } else {
                        PlayerState.Paused
                    }
                )
            }

            override fun onIsLoadingChanged(isLoading: Boolean) {
                applyPlayerState()
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                applyPlayerState()
            }

            override fun onPlayerErrorChanged(error: PlaybackException?) {
                applyPlayerState()
            }
        })
    }
}
