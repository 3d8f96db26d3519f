/*
 * Recognises a quick two-finger tap in a MotionEvent stream and reports the midpoint of the two
 * fingers to a listener. ACTION_DOWN starts a gesture, ACTION_POINTER_DOWN adds the second finger,
 * later events refresh both tracked positions, and the final ACTION_UP decides whether the whole
 * gesture was a tap. All state is in mutable fields, so events must arrive in dispatch order for
 * one gesture at a time.
 */
package gesture2

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import io.attractions.maplayr.model.coordinate.ScreenPointCoordinate

/**
 * Reports a quick tap made with two fingers that stay within the touch slop.
 */
class TwoFingerTapDetector(
    context: Context,
    private val twoFingerTapGestureListener: TwoFingerTapGestureListener
) {
    /**
     * Slop is scaled for the context's display density and squared once so the up handler can
     * compare against it directly.
     */
    private val tapTimeoutMillis = ViewConfiguration.getTapTimeout()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val maxTapDistanceSquared = touchSlop * touchSlop
    
    /**
     * -1 marks a slot that tracks no pointer.
     */
    private var firstPointerId = -1
    private var secondPointerId = -1
    private var downTimeMillis = 0L
    private var downPoint = ScreenPointCoordinate(0f, 0f)
    private var secondDownPoint = ScreenPointCoordinate(0f, 0f)
    
    private var firstPointerPosition = ScreenPointCoordinate(0f, 0f)
    private var secondPointerPosition = ScreenPointCoordinate(0f, 0f)
    /**
     * Cleared only by ACTION_DOWN, so it stays true after the second finger lifts.
     */
    private var secondPointerDown: Boolean = false
    
    /**
     * Pointer indices shift as fingers come and go, so each tracked pointer is found by its id;
     * empty slots keep their last position.
     */
    private fun updatePointerPositions(event: MotionEvent) {
        if (firstPointerId != -1) {
            val firstPointerIndex = event.findPointerIndex(firstPointerId)
            firstPointerPosition =
                ScreenPointCoordinate(event.getX(firstPointerIndex), event.getY(firstPointerIndex))
        }
        
        if (secondPointerId != -1) {
            val secondPointerIndex = event.findPointerIndex(secondPointerId)
            secondPointerPosition = ScreenPointCoordinate(
                event.getX(secondPointerIndex),
                event.getY(secondPointerIndex)
            )
        }
    }
    
    /**
     * A finger that matches neither slot, such as a third one, changes nothing.
     */
    private fun removePointer(event: MotionEvent) {
        val removeId: Int = event.getPointerId(event.actionIndex)
        if (removeId == firstPointerId) {
            firstPointerId = -1
        } else if (removeId == secondPointerId) {
            secondPointerId = -1
        }
    }
    
    fun onTouchEvent(motionEvent: MotionEvent, eventTime: Long): Boolean {
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downTimeMillis = eventTime
                firstPointerId = -1
                secondPointerId = -1
                firstPointerId = motionEvent.getPointerId(motionEvent.actionIndex)
                downPoint = ScreenPointCoordinate(motionEvent.x, motionEvent.y)
                firstPointerPosition = downPoint
                secondPointerDown = false
            }
            
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Later fingers are ignored while a second pointer is tracked; if it lifts first,
                // the next finger takes its slot and its down point.
                if (secondPointerId == -1) {
                    secondPointerId = motionEvent.getPointerId(motionEvent.actionIndex)
                    secondDownPoint = ScreenPointCoordinate(
                        motionEvent.getX(motionEvent.actionIndex),
                        motionEvent.getY(motionEvent.actionIndex)
                    )
                    secondPointerPosition = secondDownPoint
                    if (firstPointerId != -1) {
                        val firstPointerIndex = motionEvent.findPointerIndex(firstPointerId)
                        firstPointerPosition = ScreenPointCoordinate(
                            motionEvent.getX(firstPointerIndex),
                            motionEvent.getY(firstPointerIndex)
                        )
                    }
                    secondPointerDown = true
                }
            }
            
            MotionEvent.ACTION_MOVE -> {
                if (firstPointerId == -1 && secondPointerId == -1) return false
                updatePointerPositions(motionEvent)
            }
            
            MotionEvent.ACTION_UP -> {
                updatePointerPositions(motionEvent)
                removePointer(motionEvent)
                // Measured from first finger down to last finger up: down at 1000 and up at 1080
                // gives 80, a tap only if the timeout is at least 80.
                val duration = eventTime - downTimeMillis
                
                // Each finger is measured from its own down point to its last known position, so
                // one that lifted earlier is judged where it left.
                val firstPointerDistanceMoved = (downPoint - firstPointerPosition).length2d
                val firstPointerTap = firstPointerDistanceMoved <= maxTapDistanceSquared
                val secondPointerDistanceMoved =
                    (secondDownPoint - secondPointerPosition).length2d
                val secondPointerTap = secondPointerDistanceMoved <= maxTapDistanceSquared
                
                if (duration <= tapTimeoutMillis && secondPointerDown && firstPointerTap && secondPointerTap) {
                    // Fingers last at (100, 200) and (300, 400) give (200, 300); the listener's
                    // return value is ignored.
                    val focalPoint = (firstPointerPosition + secondPointerPosition) / 2f
                    twoFingerTapGestureListener.onTwoFingerTap(focalPoint)
                }
            }
            
            MotionEvent.ACTION_POINTER_UP -> {
                updatePointerPositions(motionEvent)
                removePointer(motionEvent)
            }
            
            else -> return false
        }
        
        return true
    }
    
    fun interface TwoFingerTapGestureListener {
        fun onTwoFingerTap(focalPoint: ScreenPointCoordinate): Boolean
    }
}
