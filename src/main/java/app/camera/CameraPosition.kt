/*
 * Holds a camera pose as plain x and y coordinates plus elevation, rotation, tilt and an animating
 * flag, and gives a lazily built MapPoint view of the x and y pair. The secondary constructor and
 * the MapPoint-based copy overload both unpack a point into x and y, so the stored fields stay the
 * source of truth. toCameraPositionState turns elevation into a scale value for rendering, and
 * createBaseGetter freezes the pose into a getter.
 */
package app.camera

import io.attractions.maplayr.context.FrameContext
import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.maplayr.model.state.CameraPositionState
import io.attractions.utils.UnsynchronizedLazy
import kotlin.math.tan

data class CameraPosition(
    val x: Double,
    val y: Double,
    val elevation: Double,
    val rotation: Double,
    val tilt: Double,
    val isAnimating: Boolean
) {
    constructor(lateralPosition: MapPoint, elevation: Double, rotation: Double, tilt: Double, animating: Boolean) : this(
        lateralPosition.x,
        lateralPosition.y,
        elevation,
        rotation,
        tilt,
        animating
    )

    /**
     * Built on first read from x and y, which are vals, so the cached point cannot drift from
     * them.
     */
    internal val lateralPosition: MapPoint by UnsynchronizedLazy {
        MapPoint(x, y)
    }

    /** The map point under the camera. */
    val mapPoint: MapPoint get() = lateralPosition

    fun copy(
        lateralPosition: MapPoint = this.lateralPosition,
        elevation: Double = this.elevation,
        rotation: Double = this.rotation,
        tilt: Double = this.tilt,
        animating: Boolean = this.isAnimating
    ): CameraPosition {
        // Positional Double arguments select the generated data-class copy, not this overload, so
        // there is no recursion.
        return copy(
            lateralPosition.x,
            lateralPosition.y,
            elevation,
            rotation,
            tilt,
            animating
        )
    }

    /**
     * The last value is tan(fov / 2) times elevation divided by viewport height; for example, a
     * 90-degree field of view, elevation 500 and height 1000 give 1 × 500 / 1000 = 0.5.
     */
    fun toCameraPositionState(mapViewContext: FrameContext.Companion.MapViewportContext): CameraPositionState {
        return CameraPositionState(
            this.lateralPosition,
            rotation,
            tilt,
            tan(mapViewContext.verticalFieldOfViewDouble / 2.0) * elevation / mapViewContext.height
        )
    }

    fun createBaseGetter(): CameraPositionGetter {
        // The flag is cleared so the frozen getter reports a resting camera, and the lambda
        // ignores all four arguments.
        val basePosition = this.copy(animating = false)
        return CameraPositionGetter { _, _, _, _ -> basePosition }
    }
}
