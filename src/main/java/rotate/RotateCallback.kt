package rotate

import gesture.MapTouchController
import io.attractions.maplayr.model.coordinate.MapPoint

/**
 * Turns the map with the fingers: the controller's rotation interceptors, its rotation about the
 * focal point, and its rotation fling.
 */
internal class RotateCallback(private val controller: MapTouchController) {
    fun onRotateBegin() = controller.zoomOut()

    fun onRotate(angle: Float, focalPoint: MapPoint) = controller.scaleAt(angle, focalPoint)

    fun onRotateEnd() = controller.scaleBetweenFrames()
}
