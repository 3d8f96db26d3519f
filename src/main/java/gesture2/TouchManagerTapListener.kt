/*
 * Turns each two-finger tap from TwoFingerTapDetector into a tilt of the map touch controller at
 * the tap's focal point.
 */
package gesture2

import gesture.MapTouchController
import io.attractions.maplayr.model.coordinate.ScreenPointCoordinate

internal class TouchManagerTapListener(
    private val touchManager: MapTouchController
) : TwoFingerTapDetector.TwoFingerTapGestureListener {
    override fun onTwoFingerTap(
        focalPoint: ScreenPointCoordinate
    ): Boolean {
        touchManager.tiltAt(focalPoint)
        return true
    }
}
