/*
 * Draws map frames with a MapGLDrawEngine on a HandlerThread that each instance starts for itself.
 * The public methods wrap requests in DrawMessage objects and post them, so they are handled one
 * at a time in posting order. A DrawFrame with a newer frame already queued is skipped. Its
 * finished callbacks wait for the next drawn frame, and its context goes back to the MapView on
 * the main thread. After a real draw, the MapView is told on the main thread. SurfaceDestroyed
 * ends the thread, so later posts fail.
 */
package gesture

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Surface
import io.attractions.maplayr.MapView
import io.attractions.maplayr.context.MapViewBackgroundDrawContext
import io.attractions.maplayr.openGLLayer.MapGLDrawEngine
import io.attractions.utils.UnsynchronizedLazy
import kotlin.random.Random

internal class BackgroundDrawer(mapView: MapView, surface: Surface) {
    /**
     * Built by the delegate from the lambda and first read inside handleMessage, so the engine is
     * created on the draw thread.
     */
    private val mapGLDrawEngine by UnsynchronizedLazy { createDrawEngine(mapView, surface) }
    private val drawThread = HandlerThread("MVDraw${Random.nextInt()}").apply { start() }
    private val drawHandler = object : Handler(drawThread.looper) {
        private val mainHandler = Handler(Looper.getMainLooper())
        // Touched only inside handleMessage, so it is confined to the draw thread.
        private val pendingRunnables = ArrayList<Runnable>()

        override fun handleMessage(message: Message) {
            // Only DrawMessage objects are ever posted by postMessage, and anything else throws on
            // the draw thread.
            val drawParams = message.obj as? DrawMessage ?: throw Exception("BackgroundDrawer | Unknown message received: ${message.what}, ${message.obj}")
            when (drawParams) {
                is DrawMessage.DrawFrame -> {
                    // Example: frames A and B are both queued. A sees B's what (0) pending and is
                    // skipped. A's callbacks then run after B draws.
                    if (hasMessages(message.what)) {
                        Log.w("BackgroundDrawHandler", "Skipping frame")
                        if (drawParams.drawFinishedRunnables != null) {
                            pendingRunnables.addAll(drawParams.drawFinishedRunnables)
                        }
                        mainHandler.post { addForeground(mapView, drawParams) }
                        return
                    }
                    mapGLDrawEngine.draw(drawParams.mapViewBackgroundDrawContext)
                    // Callbacks deferred from skipped frames run before this frame's own
                    // callbacks.
                    pendingRunnables.forEach(Runnable::run)
                    pendingRunnables.clear()
                    drawParams.drawFinishedRunnables?.forEach(Runnable::run)
                    mainHandler.post { notifyDrawn(mapView, drawParams) }
                }
                is DrawMessage.SurfaceChanged -> {
                    mapGLDrawEngine.resize(drawParams.width, drawParams.height)
                    // Asks for a new frame so the resized surface gets drawn.
                    mapView.requestRedraw()
                }
                is DrawMessage.SurfaceDestroyed -> {
                    // After quit, the looper stops taking messages, so later postMessage calls
                    // return false.
                    drawThread.quit()
                    mapGLDrawEngine.release()
                }
            }
        }

        private fun notifyDrawn(mapView: MapView, drawParams: DrawMessage.DrawFrame) {
            mapView.onBackgroundFrameDrawn(drawParams.mapViewBackgroundDrawContext)
        }

        private fun addForeground(mapView: MapView, drawParams: DrawMessage.DrawFrame) {
            mapView.addForegroundDrawContext(drawParams.mapViewBackgroundDrawContext)
        }
    }

    private fun createDrawEngine(mapView: MapView, surface: Surface): MapGLDrawEngine {
        return MapGLDrawEngine(mapView.context, surface)
    }

    /**
     * @return Whether the frame was handed to the draw thread.
     */
    fun drawFrame(mapViewBackgroundDrawContext: MapViewBackgroundDrawContext, runnables: List<Runnable>?) = postMessage(DrawMessage.DrawFrame(mapViewBackgroundDrawContext, runnables))

    fun surfaceChanged(width: Int, height: Int) {
        postMessage(DrawMessage.SurfaceChanged(width, height))
    }

    fun surfaceDestroyed() {
        postMessage(DrawMessage.SurfaceDestroyed)
    }

    private fun postMessage(message: DrawMessage): Boolean {
        val msg = Message.obtain()
        msg.what = message.what
        msg.obj = message
        // Returns false once the draw thread's looper has quit; MapDrawer relies on this to keep
        // its callbacks.
        return drawHandler.sendMessage(msg)
    }

    /**
     * The what codes let hasMessages find queued frames of the same kind.
     */
    sealed class DrawMessage(val what: Int) {
        data class DrawFrame(val mapViewBackgroundDrawContext: MapViewBackgroundDrawContext, val drawFinishedRunnables: List<Runnable>?) : DrawMessage(0)
        data class SurfaceChanged(val width: Int, val height: Int) : DrawMessage(1)
        data object SurfaceDestroyed : DrawMessage(2)

        companion object
    }

}
