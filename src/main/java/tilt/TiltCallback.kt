/*
 * Converts a vertical drag in pixels into a tilt angle in radians, scaled by the height of the
 * frame.
 */
package tilt

import gesture.MapTouchController
import io.attractions.maplayr.context.MapViewFrameContext
import kotlin.math.PI

/**
 * Tilts the map by a quarter turn for a drag over the whole height of the view; dragging up tilts
 * towards the horizon.
 */
internal class TiltCallback(private val controller: MapTouchController) {
    fun onTilt(deltaY: Float, frameContext: MapViewFrameContext.Factory.FrameContext): Boolean {
        // No movement reports false and leaves the tilt unchanged.
        if (deltaY == 0f) return false
        // Example: with a frame height of 1000 and deltaY of -500, the map tilts by 0.5 · π/2,
        // which is π/4.
        controller.tiltBy((-deltaY / frameContext.height * PI / 2).toFloat())
        return true
    }
}
