/*
 * Turns one-finger gesture callbacks into camera commands on the controller. Every callback
 * returns true, which marks the event as handled for GestureDetector.
 */
package tap

import android.view.GestureDetector
import android.view.MotionEvent
import gesture.MapTouchController
import io.attractions.maplayr.model.coordinate.ScreenPointCoordinate
import io.attractions.maplayr.model.geometry.mapvector.MapVector2

/**
 * One-finger gestures: a touch stops the camera, a drag pans, a fling carries the pan on and a
 * double tap zooms in.
 */
internal class GestureListener(private val controller: MapTouchController) : GestureDetector.SimpleOnGestureListener() {
    /**
     * Runs on every first touch, before the gesture is known to be a drag or a tap, so any ongoing
     * camera motion stops straight away.
     */
    override fun onDown(event: MotionEvent): Boolean {
        controller.stopMotion()
        return true
    }

    /**
     * distanceX and distanceY are the movement since the previous scroll callback, in screen
     * pixels. They are passed on unchanged as a map vector.
     */
    override fun onScroll(first: MotionEvent?, event: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        controller.pan(MapVector2(distanceX.toDouble(), distanceY.toDouble()))
        return true
    }

    override fun onFling(first: MotionEvent?, event: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        controller.rotateBetweenFrames()
        return true
    }

    /**
     * The zoom centres on the point tapped, in view coordinates.
     */
    override fun onDoubleTap(event: MotionEvent): Boolean {
        controller.zoomAt(ScreenPointCoordinate(event.x, event.y))
        return true
    }
}
