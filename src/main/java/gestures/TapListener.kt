/*
 * Turns gesture detector callbacks into screen coordinates for two handlers and passes their
 * answers back as the detector's return values.
 */
package gestures

import android.view.GestureDetector
import android.view.MotionEvent
import io.attractions.maplayr.model.coordinate.ScreenPointCoordinate

/**
 * Taps on map layers: [onTap] on the finger's lift says whether the tap concerns a layer (and so
 * is claimed); [onConfirmedTap] acts on it once it is known not to be a double tap.
 */
class TapListener(
    private val onTap: (ScreenPointCoordinate) -> Boolean,
    private val onConfirmedTap: (ScreenPointCoordinate) -> Boolean,
) : GestureDetector.SimpleOnGestureListener() {
    /**
     * Claims every touch down, so the detector keeps receiving the gesture and can recognise taps.
     */
    override fun onDown(event: MotionEvent): Boolean = true

    override fun onSingleTapUp(event: MotionEvent): Boolean = onTap(ScreenPointCoordinate(event.x, event.y))

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean = onConfirmedTap(ScreenPointCoordinate(event.x, event.y))
}
