/*
 * Decides from raw two-pointer touch events when a shove begins and when it ends. The start
 * positions of both fingers are recorded on the first two-pointer event and stay fixed for the
 * rest of the gesture. The shoving flag then decides every later return value and whether an end
 * is reported.
 */
package shove

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Two fingers moving up or down together (a shove), which tilts the map. A shove starts once both
 * have moved past the touch slop in the same vertical direction, more vertically than
 * horizontally, and lasts until a finger lifts.
 */
internal class ShoveDetector(context: Context, private val callback: ShoveCallback) {
    /**
     * Measured in pixels, because scaledTouchSlop is already scaled for the display density.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startY: FloatArray? = null
    private var startX: FloatArray? = null
    private var shoving = false

    fun onTouchEvent(event: MotionEvent): Boolean {
        // Any event with other than two pointers, or a lift, ends the gesture. The end is reported
        // only if a shove had begun, and reset clears the start positions so the next two-finger
        // touch measures from scratch.
        if (event.pointerCount != 2 || event.actionMasked == MotionEvent.ACTION_POINTER_UP || event.actionMasked == MotionEvent.ACTION_UP) {
            if (shoving) callback.onShoveEnd()
            reset()
            return false
        }
        val y0 = startY ?: floatArrayOf(event.getY(0), event.getY(1)).also { startY = it }
        val x0 = startX ?: floatArrayOf(event.getX(0), event.getX(1)).also { startX = it }
        // Checked only until the shove begins; after that every event returns true without being
        // tested again.
        if (!shoving && event.actionMasked == MotionEvent.ACTION_MOVE) {
            val dy0 = event.getY(0) - y0[0]
            val dy1 = event.getY(1) - y0[1]
            val dx = maxOf(abs(event.getX(0) - x0[0]), abs(event.getX(1) - x0[1]))
            // Example with a slop of 8: dy0 = 12, dy1 = 10 and dx = 5 begins a shove. dy1 = -10
            // does not, because the product is negative, and dx = 11 does not either, because
            // horizontal travel then beats the smaller vertical travel.
            if (abs(dy0) > touchSlop && abs(dy1) > touchSlop && dy0 * dy1 > 0 && minOf(abs(dy0), abs(dy1)) > dx) {
                shoving = true
                callback.onShoveBegin()
            }
        }
        return shoving
    }

    fun reset() {
        startX = null
        startY = null
        shoving = false
    }
}
