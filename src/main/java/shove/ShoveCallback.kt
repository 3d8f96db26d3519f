/*
 * Passes the start and end of a shove from ShoveDetector on to the controller, and keeps no state
 * of its own.
 */
package shove

import gesture.MapTouchController

/**
 * A shove starts with the controller's tilt interceptors and ends with its tilt fling.
 */
internal class ShoveCallback(private val controller: MapTouchController) {
    fun onShoveBegin() = controller.resetTilt()

    fun onShoveEnd() = controller.tiltBetweenFrames()
}
