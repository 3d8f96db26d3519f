/*
 * Records each foreground frame into a Picture and sends it to BackgroundDrawer with the finished
 * callbacks gathered so far. It keeps requesting frames while anything animates. The
 * finishedCallbacks list is shared by addFinishedCallback, awaitDrawn and drawForeground. Entries
 * are cleared only after they are handed to the draw thread or run by runFinishedCallbacks.
 */
package gesture

import android.graphics.Picture
import android.view.Surface
import io.attractions.maplayr.MapView
import io.attractions.maplayr.context.MapViewBackgroundDrawContext
import io.attractions.maplayr.context.TerrainFrameContext
import java.util.concurrent.CountDownLatch

internal class MapDrawer(private val mapView: MapView, surface: Surface) {
    private val backgroundDrawer = BackgroundDrawer(mapView, surface)
    private val finishedCallbacks = ArrayList<Runnable>()

    fun drawForeground(mapViewForegroundDrawContext: TerrainFrameContext) {
        val snapshot = Picture()
        val canvas = snapshot.beginRecording(mapViewForegroundDrawContext.width, mapViewForegroundDrawContext.height)
        // The finally block ends the recording even when drawOnCanvas throws.
        try {
            mapView.drawOnCanvas(canvas)
        } finally {
            snapshot.endRecording()
        }
        val bgDrawContext = MapViewBackgroundDrawContext(mapViewForegroundDrawContext, snapshot)
        // Null when there are none. The toList copy stays with the draw thread while the original
        // is cleared below.
        val callbacks = finishedCallbacks.takeIf { it.isNotEmpty() }?.toList()
        val wasDrawnToBackground = backgroundDrawer.drawFrame(bgDrawContext, callbacks)
        if (wasDrawnToBackground) {
            finishedCallbacks.clear()
        } else {
            mapView.addForegroundDrawContext(mapViewForegroundDrawContext)
        }
        val cameraPosition = mapViewForegroundDrawContext.cameraPosition
        // Each animation check invalidates once and returns. The order is camera, location
        // markers, terrain configuration, then any route of any journey leg.
        if (cameraPosition.isAnimating) {
            mapView.invalidateMapView()
            return
        }
        if (mapViewForegroundDrawContext.animatingLocationMarkers.any { it.isAnimating }) {
            mapView.invalidateMapView()
            return
        }
        if (mapViewForegroundDrawContext.isTerrainConfigurationAnimating) {
            mapView.invalidateMapView()
            return
        }
        if (mapViewForegroundDrawContext.animatingJourneys.isEmpty()) {
            return
        }
        for ((_, journeyContext) in mapViewForegroundDrawContext.animatingJourneys) {
            if (journeyContext.legs.any { it.route.isAnimating }) {
                mapView.invalidateMapView()
                return
            }
        }
    }

    /** A frame without a map still ends: its callbacks run. */
    fun onFrameSkipped() = runFinishedCallbacks()

    fun runFinishedCallbacks() {
        finishedCallbacks.forEach(Runnable::run)
        finishedCallbacks.clear()
    }

    fun notifySurfaceChanged() {
        backgroundDrawer.surfaceChanged(mapView.width, mapView.height)
    }

    fun notifySurfaceDestroyed() {
        backgroundDrawer.surfaceDestroyed()
    }

    fun awaitDrawn() {
        // When drawFrame returns null, nothing is awaited.
        mapView.drawFrame() ?: return
        val latch = CountDownLatch(1)
        finishedCallbacks.add { latch.countDown() }
        mapView.forceDraw()
        // Blocks the calling thread until the latch callback runs, either after a drawn frame or
        // through runFinishedCallbacks.
        latch.await()
    }

    fun addFinishedCallback(drawFinished: Runnable) {
        finishedCallbacks.add(drawFinished)
        // Invalidating makes sure a frame comes to carry the new callback.
        mapView.invalidateMapView()
    }
}
