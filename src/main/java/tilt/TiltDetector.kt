/*
 * Follows the midpoint of two fingers between move events and hands each vertical step to
 * TiltCallback. previousY holds the midpoint of the last event and is null whenever there is no
 * baseline.
 */
package tilt

import android.content.Context
import android.view.MotionEvent
import io.attractions.maplayr.context.MapViewFrameContext

/**
 * Passes the vertical movement of the midpoint of two fingers on, in pixels per move.
 */
internal class TiltDetector(context: Context, private val callback: TiltCallback) {
    private var previousY: Float? = null

    fun onTouchEvent(event: MotionEvent, frameContext: MapViewFrameContext.Factory.FrameContext): Boolean {
        if (event.pointerCount != 2 || event.actionMasked != MotionEvent.ACTION_MOVE) {
            // A second finger going down sets the baseline. Any other non-move event, or a move
            // with other than two pointers, clears it.
            previousY = if (event.pointerCount == 2 && event.actionMasked == MotionEvent.ACTION_POINTER_DOWN) midpointY(event) else null
            return false
        }
        val y = midpointY(event)
        val previous = previousY
        previousY = y
        // The first move after a clear only records the midpoint. Example: midpoints of 300 and
        // then 290 pass a step of -10.
        return previous != null && callback.onTilt(y - previous, frameContext)
    }

    fun reset() {
        previousY = null
    }

    private fun midpointY(event: MotionEvent) = (event.getY(0) + event.getY(1)) / 2f
}
