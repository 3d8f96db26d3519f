/*
 * Each frame, applyInterceptors takes a position from the base getter, passes it through the
 * interceptors and a final normalizing step, and keeps it as latest. Each command swaps the base:
 * an eased path for moveToTarget, a fixed state for useMapViewState, the resulting position for
 * gestures, and a decaying continuation of the last frame's change for flings. Commands start from
 * latest, so motion continues from what was last drawn. Frame times are compared with
 * System.nanoTime readings and divided by 1e9 to give seconds.
 */
package app.camera

import app.curve.FrictionDecay
import io.attractions.maplayr.CameraTarget
import io.attractions.maplayr.context.FrameContext.Companion.MapViewportContext
import io.attractions.maplayr.context.MapViewFrameContext
import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.maplayr.model.coordinate.ScreenPointCoordinate
import io.attractions.maplayr.model.geometry.mapvector.MapVector2
import io.attractions.maplayr.model.opengl.camera.movement.animation.Animation
import io.attractions.maplayr.model.opengl.journey.Journey
import io.attractions.maplayr.model.state.MapViewState
import livedata.LiveData2
import livedata.MutableLiveData
import locationmodel.LocationId
import state.JourneyState
import timing.TimedLocation
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.tan

/**
 * Decides the camera of each frame: a base position (the camera target's, a fling's, or one a
 * gesture left) through the interceptors of gestures in progress, then clamped to the map.
 */
class CameraController(private val density: Float) {
    private val target = MutableLiveData<CameraTarget>(CameraTarget.Default)
    val cameraTargetProvider: LiveData2<CameraTarget> = target

    private var base: CameraPositionGetter = CameraPositionGetter.DefaultCameraPositionGetter
    private val interceptors = mutableListOf<CameraTarget2>()
    /**
     * Null until a frame or a gesture has produced a position; until then, commands fall back to
     * the default getter or to the frame's camera.
     */
    private var latest: CameraPosition? = null

    fun applyInterceptors(
        time: Long,
        mapViewContext: MapViewportContext,
        animatingLocations: Map<LocationId, TimedLocation>,
        animatingJourneys: Map<Journey, JourneyState>,
    ): CameraPosition {
        var position = base.getCameraPosition(time, mapViewContext, animatingLocations, animatingJourneys)
        // NormalizedCameraTarget is appended on every call, so it always runs last, after the
        // gesture interceptors.
        for (interceptor in interceptors + CameraTarget2.NormalizedCameraTarget) {
            position = with(interceptor) { position.resolve(time, mapViewContext, animatingLocations, animatingJourneys) }
        }
        latest = position
        return position
    }

    /**
     * Resolves the target from where the camera is now, every frame (a followed location keeps
     * moving it); animated, the camera eases there over half a second.
     */
    fun moveToTarget(cameraTarget: CameraTarget, animate: Boolean) {
        target.value = cameraTarget
        // Gesture interceptors are dropped so that they do not act on the eased path.
        interceptors.clear()
        // Captured once, so the ease starts from the camera as it was drawn when the move was
        // asked for.
        val start = latest
        val animation = Animation(System.nanoTime(), TARGET_ANIMATION_SECONDS, Animation.Easing.EaseInOut)
        base = CameraPositionGetter { time, context, locations, journeys ->
            val from = start ?: CameraPositionGetter.DefaultCameraPositionGetter.getCameraPosition(time, context, locations, journeys)
            val to = with(cameraTarget.state) { from.resolve(time, context, locations, journeys) }
            if (animate && start != null && animation.isActive(time)) {
                interpolate(from, to, animation.valueAt(time))
            } else {
                to.copy(animating = false)
            }
        }
    }

    fun useMapViewState(mapViewState: MapViewState) {
        val state = mapViewState.cameraPositionState
        interceptors.clear()
        // The second value is spanFactor × height / tan(fov / 2): spanFactor 0.5, height 1000 and
        // a vertical field of view of π/2 give 0.5 × 1000 / tan(π/4) = 500.
        base = CameraPositionGetter { _, context, _, _ ->
            CameraPosition(
                state.position,
                state.spanFactor * context.height / tan(context.verticalFieldOfViewDouble / 2.0),
                state.rotation,
                state.tilt,
                false,
            )
        }
    }

    /** Stops every motion where the camera is now. */
    fun reset() {
        freeze()
    }

    // A gesture starts from the camera as it is: moves in progress are settled into a fixed base.
    fun installTapInterceptors() = freeze()

    fun installRotationInterceptors() = freeze()

    fun installScaleInterceptors() = freeze()

    fun installTiltInterceptors() = freeze()

    /** Moves the camera by a drag of the given pixels (old minus new finger position). */
    fun panBy(frameContext: MapViewFrameContext.Factory.FrameContext, delta: MapVector2) {
        // The drag is measured at the screen centre: delta (10, 0) moves the camera by the map
        // vector between the centre's map point and the map point 10 pixels to its right.
        val centre = ScreenPointCoordinate(frameContext.width / 2f, frameContext.height / 2f)
        val from = frameContext.screenPointToMapPoint(centre)
        val to = frameContext.screenPointToMapPoint(centre + ScreenPointCoordinate(delta.x.toFloat(), delta.y.toFloat()))
        move(frameContext) { it.copy(lateralPosition = it.lateralPosition.plusVector(to.vectorFrom(from))) }
    }

    /** Scales the view by the factor (above 1 zooms in) keeping the focal point in place. */
    fun scaleAroundPoint(frameContext: MapViewFrameContext.Factory.FrameContext, factor: Float, focalPoint: ScreenPointCoordinate) {
        val focus = frameContext.screenPointToMapPoint(focalPoint)
        move(frameContext) {
            // Factor 2 brings a camera that is 100 map units from the focus to 50 units and halves
            // its elevation, for example from 800 to 400.
            it.copy(
                lateralPosition = focus.plusVector(it.lateralPosition.vectorFrom(focus).divide(factor.toDouble())),
                elevation = it.elevation / factor,
            )
        }
    }

    /** Turns the map by the angle in radians about the focal point. */
    fun rotateAroundPoint(frameContext: MapViewFrameContext.Factory.FrameContext, angle: Float, focalPoint: MapPoint) {
        move(frameContext) {
            it.copy(lateralPosition = rotate(it.lateralPosition, focalPoint, angle.toDouble()), rotation = it.rotation + angle)
        }
    }

    /** Tilts the camera by the angle in radians. */
    fun tiltBy(frameContext: MapViewFrameContext.Factory.FrameContext, amount: Float) {
        move(frameContext) { it.copy(tilt = it.tilt + amount) }
    }

    /** A double tap zooms in twice at the tapped point. */
    fun onOneFingerTap(frameContext: MapViewFrameContext.Factory.FrameContext, focalPoint: ScreenPointCoordinate) =
        scaleAroundPoint(frameContext, 2f, focalPoint)

    /** A two-finger tap zooms out twice about the point between the fingers. */
    fun onTwoFingerTap(frameContext: MapViewFrameContext.Factory.FrameContext, focalPoint: ScreenPointCoordinate) =
        scaleAroundPoint(frameContext, 0.5f, focalPoint)

    fun startPanFling(
        current: MapViewFrameContext.Factory.FrameContext,
        previous: MapViewFrameContext.Factory.FrameContext,
    ) = fling(current, previous) { position, from, to, travelled ->
        position.copy(lateralPosition = position.lateralPosition.plusVector(from.lateralPosition.vectorFrom(to.lateralPosition).multiply(travelled)))
    }

    /**
     * Rotation and tilt continue additively: the start value plus the last frame's change times
     * travelled.
     */
    fun startRotationFling(
        current: MapViewFrameContext.Factory.FrameContext,
        previous: MapViewFrameContext.Factory.FrameContext,
    ) = fling(current, previous) { position, from, to, travelled ->
        position.copy(rotation = position.rotation + (to.rotation - from.rotation) * travelled)
    }

    /**
     * Scale continues by ratio: if the last frame took elevation from 1000 to 900 and the fling
     * starts at 900, travelled 10 gives 900 × 0.9^10 ≈ 314.
     */
    fun startScaleFling(
        current: MapViewFrameContext.Factory.FrameContext,
        previous: MapViewFrameContext.Factory.FrameContext,
    ) = fling(current, previous) { position, from, to, travelled ->
        position.copy(elevation = position.elevation * (to.elevation / from.elevation).pow(travelled))
    }

    fun startTiltFling(
        current: MapViewFrameContext.Factory.FrameContext,
        previous: MapViewFrameContext.Factory.FrameContext,
    ) = fling(current, previous) { position, from, to, travelled ->
        position.copy(tilt = position.tilt + (to.tilt - from.tilt) * travelled)
    }

    private fun freeze() {
        // toList copies the interceptors, so clearing the list below does not empty the chain just
        // built.
        base = CameraPositionGetter.InterceptorChain(interceptors.toList(), base)
        interceptors.clear()
    }

    private fun move(frameContext: MapViewFrameContext.Factory.FrameContext, change: (CameraPosition) -> CameraPosition) {
        // Starting from latest lets several gesture events between two frames add up. The result
        // becomes a fixed base, with no interceptors left to act on it.
        val position = change(latest ?: frameContext.cameraPosition).copy(animating = false)
        latest = position
        interceptors.clear()
        base = position.createBaseGetter()
    }

    /**
     * Carries on the change between the last two drawn frames, slowing down by friction: the
     * change per frame interval falls to a tenth each second, and the fling stops once it is
     * below a hundredth of its start.
     */
    private fun fling(
        current: MapViewFrameContext.Factory.FrameContext,
        previous: MapViewFrameContext.Factory.FrameContext,
        apply: (CameraPosition, CameraPosition, CameraPosition, Double) -> CameraPosition,
    ) {
        // The seconds between the two frames. A value of zero or less, for example two contexts of
        // one frame, leaves the camera as it is and avoids dividing by zero below.
        val interval = (current.time - previous.time) / 1e9
        if (interval <= 0.0) return
        val from = previous.cameraPosition
        val to = current.cameraPosition
        val start = latest ?: to
        val startTime = System.nanoTime()
        val decay = FrictionDecay(0.0, 1.0, 1.0, FRICTION, FrictionDecay.DecayBounds(STOP_SPEED, 1.0))
        // Any interceptors are dropped, and the fling alone drives the camera until another
        // command replaces the base.
        interceptors.clear()
        base = CameraPositionGetter { time, _, _, _ ->
            val seconds = (time - startTime) / 1e9
            val stopped = seconds >= decay.value
            // Distance covered, in frame intervals: the integral of the decaying speed.
            val travelled = (decay.evaluate(seconds) - 1.0) / ln(FRICTION) / interval
            apply(start, from, to, travelled).copy(animating = !stopped)
        }
    }

    private companion object {
        const val TARGET_ANIMATION_SECONDS = 0.5
        const val FRICTION = 0.1
        const val STOP_SPEED = 0.01

        /**
         * (1, 0) rotated about (0, 0) by π/2 gives (0, 1).
         */
        fun rotate(point: MapPoint, about: MapPoint, angle: Double): MapPoint {
            val dx = point.x - about.x
            val dy = point.y - about.y
            return MapPoint(about.x + dx * cos(angle) - dy * sin(angle), about.y + dx * sin(angle) + dy * cos(angle))
        }

        fun interpolate(from: CameraPosition, to: CameraPosition, t: Double): CameraPosition {
            // The turn is cut to at most π either way, so the camera takes the short direction:
            // going from 0.1 to 6.2, the difference 6.1 becomes 6.1 − 2π ≈ −0.18.
            var turn = (to.rotation - from.rotation) % (2 * PI)
            if (abs(turn) > PI) turn -= 2 * PI * Math.signum(turn)
            // x, y and tilt move linearly and elevation moves geometrically: going from 1000 to
            // 250 at t = 0.5 gives 1000 × 0.25^0.5 = 500, not the linear 625.
            return CameraPosition(
                from.x + (to.x - from.x) * t,
                from.y + (to.y - from.y) * t,
                from.elevation * (to.elevation / from.elevation).pow(t),
                from.rotation + turn * t,
                from.tilt + (to.tilt - from.tilt) * t,
                true,
            )
        }
    }
}
