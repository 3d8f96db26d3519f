/*
 * Feeds every touch event on a MapView through several gesture detectors and turns their callbacks
 * into camera moves on the view's camera position manager. The listener objects are built with
 * this controller, so they can call back into its internal methods while dispatchTouchEvent runs.
 * A three-state mode, updated after all detectors have seen an event, keeps tilting apart from the
 * pan, rotate and scale group: each camera method first checks whether the current mode allows it.
 * Redraws requested during a dispatch are held back and merged into one invalidation when the
 * dispatch ends.
 */
package gesture

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ScrollView
import io.attractions.maplayr.MapView
import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.maplayr.model.coordinate.ScreenPointCoordinate
import io.attractions.maplayr.model.geometry.mapvector.MapVector2
import rotate.RotateCallback
import rotate.RotateDetector
import scale.ScaleGestureListener
import shove.ShoveCallback
import shove.ShoveDetector
import tap.GestureListener
import tilt.TiltCallback
import tilt.TiltDetector
import gesture2.TouchManagerTapListener
import gesture2.TwoFingerTapDetector

internal class MapTouchController(
    private val mapView: MapView
) {
    /**
     * Normal permits both method groups, Tilting blocks the group checked by isPanAllowed, and
     * RotatingOrScaling blocks the group checked by isTiltAllowed.
     */
    enum class GestureMode {
        Normal,
        Tilting,
        RotatingOrScaling
    }

    /**
     * Kept as a field because leaving Tilting calls its reset; it receives the screen density.
     */
    private val scaleListener = ScaleGestureListener(
        mapView.context.resources.displayMetrics.density,
        this
    )
    private val scaleDetector = ScaleGestureDetector(mapView.context, scaleListener)
    private val rotateDetector = RotateDetector(RotateCallback(this))
    private val tiltDetector = TiltDetector(mapView.context, TiltCallback(this))
    private val gestureDetector = GestureDetector(mapView.context, GestureListener(this))
    private val moveDetector = TwoFingerTapDetector(mapView.context, TouchManagerTapListener(this))
    private val shoveDetector = ShoveDetector(mapView.context, ShoveCallback(this))

    private var mode = GestureMode.Normal
    private var scrollView: ScrollView? = null
    /**
     * Set by rotateAt and beginScaling and cleared by endScaling; the mode logic reads it
     * alongside the rotate detector's result, so a pinch keeps RotatingOrScaling even on events
     * where that detector returns false.
     */
    private var scaling = false
    private var dispatching = false
    private var redrawPending = false

    internal fun getScrollView(): ScrollView? = scrollView

    internal fun setScrollView(view: ScrollView?) {
        scrollView = view
    }

    fun dispatchTouchEvent(
        event: MotionEvent,
        callSuperDispatchTouchEvent: (MotionEvent) -> Boolean
    ): Boolean = runDispatching {
        val time = event.eventTime
        // A parent ScrollView is kept from stealing the gesture from ACTION_DOWN until ACTION_UP
        // releases it below.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            scrollView?.requestDisallowInterceptTouchEvent(true)
        }
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // This redraw request is only recorded, because dispatching is already true.
            stopCameraMotion()
        }

        // Every detector sees every event, and their results are combined afterwards. The shove
        // result is checked first, so in Normal mode a tilt wins if it fires on the same event as
        // a rotate.
        val isTiltGesture = shoveDetector.onTouchEvent(event)
        // Each of these two detectors gets its own fresh frame context; if none can be created,
        // that detector skips the event and counts as false.
        val rotated = mapView.createFrameContext()?.let { rotateDetector.onTouchEvent(event, it) } ?: false
        val isTiltScrollRequest = mapView.createFrameContext()?.let { tiltDetector.onTouchEvent(event, it) } ?: false
        val scaled = scaleDetector.onTouchEvent(event)
        val tapped = gestureDetector.onTouchEvent(event)
        val twoFingerTap = moveDetector.onTouchEvent(event, time)

        // Example: in Normal, shove true plus rotated true gives Tilting. That mode holds until
        // the shove detector reports false; then the tilt, rotate and scale state is reset.
        // RotatingOrScaling holds while rotated or scaling is true, and resets the shove detector
        // when it ends.
        when (mode) {
            GestureMode.Normal -> when {
                isTiltGesture -> mode = GestureMode.Tilting
                rotated || scaling -> mode = GestureMode.RotatingOrScaling
            }

            GestureMode.Tilting -> if (!isTiltGesture) {
                mode = GestureMode.Normal
                tiltDetector.reset()
                rotateDetector.reset()
                scaleListener.reset()
            }

            GestureMode.RotatingOrScaling -> if (!rotated && !scaling) {
                mode = GestureMode.Normal
                shoveDetector.reset()
            }
        }

        if (event.actionMasked == MotionEvent.ACTION_UP) {
            scrollView?.requestDisallowInterceptTouchEvent(false)
        }

        val handledBySuper = callSuperDispatchTouchEvent(event)
        requestRedraw()
        // Returning true for ACTION_DOWN keeps Android delivering the rest of the event stream to
        // this view.
        event.actionMasked == MotionEvent.ACTION_DOWN ||
            handledBySuper ||
            isTiltGesture ||
            isTiltScrollRequest ||
            scaled ||
            rotated ||
            tapped ||
            twoFingerTap
    }

    /**
     * Like tiltAt, this runs in any mode.
     */
    internal fun zoomAt(focalPoint: ScreenPointCoordinate) {
        mapView.cameraPositionManager.onOneFingerTap(
            mapView.createFrameContext() ?: return,
            focalPoint
        )
        requestRedraw()
    }

    /**
     * Returns silently while Tilting or when no frame context exists.
     */
    internal fun pan(delta: MapVector2) {
        if (!isPanAllowed()) return
        mapView.cameraPositionManager.panBy(mapView.createFrameContext() ?: return, delta)
        requestRedraw()
    }

    internal fun stopMotion() {
        if (isPanAllowed()) {
            mapView.cameraPositionManager.installTapInterceptors()
            requestRedraw()
        }
    }

    /**
     * A fling needs the current and the previous drawn frame; if either is missing, nothing starts
     * and no redraw is requested.
     */
    internal fun rotateBetweenFrames() {
        if (!isPanAllowed()) return
        mapView.cameraPositionManager.startPanFling(
            mapView.currentDrawnMapViewFrameContext ?: return,
            mapView.previousDrawnMapViewFrameContext ?: return
        )
        requestRedraw()
    }

    internal fun scaleAt(factor: Float, focalPoint: MapPoint) {
        if (!isPanAllowed()) return
        mapView.cameraPositionManager.rotateAroundPoint(
            mapView.createFrameContext() ?: return,
            factor,
            focalPoint
        )
        requestRedraw()
    }

    internal fun zoomOut() {
        if (isPanAllowed()) {
            mapView.cameraPositionManager.installRotationInterceptors()
            requestRedraw()
        }
    }

    internal fun scaleBetweenFrames() {
        if (!isPanAllowed()) return
        mapView.cameraPositionManager.startRotationFling(
            mapView.currentDrawnMapViewFrameContext ?: return,
            mapView.previousDrawnMapViewFrameContext ?: return
        )
        requestRedraw()
    }

    internal fun rotateAt(angle: Float, focalPoint: ScreenPointCoordinate) {
        if (!isPanAllowed()) return
        // Set before the frame context check, so the mode can switch to RotatingOrScaling even if
        // no scaling is applied.
        scaling = true
        mapView.cameraPositionManager.scaleAroundPoint(
            mapView.createFrameContext() ?: return,
            angle,
            focalPoint
        )
        requestRedraw()
    }

    internal fun beginScaling() {
        if (isPanAllowed()) {
            scaling = true
            mapView.cameraPositionManager.installScaleInterceptors()
            requestRedraw()
        }
    }

    internal fun endScaling() {
        // Cleared before the mode and frame checks, so the mode can leave RotatingOrScaling even
        // when a tilt took over the pinch or no fling starts.
        scaling = false
        if (!isPanAllowed()) return
        mapView.cameraPositionManager.startScaleFling(
            mapView.currentDrawnMapViewFrameContext ?: return,
            mapView.previousDrawnMapViewFrameContext ?: return
        )
        requestRedraw()
    }

    /**
     * Blocked while RotatingOrScaling; returns without a redraw when no frame context exists.
     */
    internal fun tiltBy(amount: Float) {
        if (!isTiltAllowed()) return
        mapView.cameraPositionManager.tiltBy(mapView.createFrameContext() ?: return, amount)
        requestRedraw()
    }

    internal fun resetTilt() {
        if (isTiltAllowed()) {
            mapView.cameraPositionManager.installTiltInterceptors()
            requestRedraw()
        }
    }

    internal fun tiltBetweenFrames() {
        if (!isTiltAllowed()) return
        mapView.cameraPositionManager.startTiltFling(
            mapView.currentDrawnMapViewFrameContext ?: return,
            mapView.previousDrawnMapViewFrameContext ?: return
        )
        requestRedraw()
    }

    internal fun tiltAt(focalPoint: ScreenPointCoordinate) {
        mapView.cameraPositionManager.onTwoFingerTap(
            mapView.createFrameContext() ?: return,
            focalPoint
        )
        requestRedraw()
    }

    private fun stopCameraMotion() {
        mapView.cameraPositionManager.reset()
        requestRedraw()
    }

    /**
     * Normal satisfies both this check and isTiltAllowed.
     */
    private fun isPanAllowed(): Boolean = mode == GestureMode.Normal || mode == GestureMode.RotatingOrScaling

    private fun isTiltAllowed(): Boolean = mode == GestureMode.Normal || mode == GestureMode.Tilting

    /**
     * Outside a dispatch, the view is invalidated at once.
     */
    private fun requestRedraw() {
        if (!dispatching) {
            mapView.invalidateMapView()
        } else {
            redrawPending = true
        }
    }

    // Redraws requested while the block runs are deferred and issued once it has completed.
    private fun <T> runDispatching(block: () -> T): T {
        dispatching = true
        // The finally clears dispatching even if the block throws, but then the pending redraw
        // below is skipped because the exception propagates.
        val result = try {
            block()
        } finally {
            dispatching = false
        }
        // requestRedraw now sees dispatching false. Example: ACTION_DOWN followed by a pan calls
        // it three times and invalidates the view once.
        if (redrawPending) {
            redrawPending = false
            requestRedraw()
        }
        return result
    }
}
