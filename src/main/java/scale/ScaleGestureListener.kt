package scale

import android.view.ScaleGestureDetector
import gesture.MapTouchController
import io.attractions.maplayr.model.coordinate.ScreenPointCoordinate

/**
 * Pinch zoom: the controller's scale interceptors, its scaling about the focal point, and its
 * scale fling.
 */
internal class ScaleGestureListener(
    private val density: Float,
    private val controller: MapTouchController,
) : ScaleGestureDetector.OnScaleGestureListener {
    private var scaling = false

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        scaling = true
        controller.beginScaling()
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        if (!scaling) return false
        controller.rotateAt(detector.scaleFactor, ScreenPointCoordinate(detector.focusX, detector.focusY))
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        if (scaling) controller.endScaling()
        scaling = false
    }

    /** Ignores the rest of a pinch that a tilt took over. */
    fun reset() {
        scaling = false
    }
}
