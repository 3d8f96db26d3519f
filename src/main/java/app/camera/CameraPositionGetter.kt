/*
 * Produces a camera position for a frame from the time, the viewport and the currently animating
 * locations and journeys. Because every getter is also a CameraTarget2, it can sit in an
 * interceptor list, where its resolve discards the incoming position. DefaultCameraPositionGetter
 * centres the camera on the viewport bounds. InterceptorChain asks a base getter for a position,
 * passes it through a list of CameraTarget2 interceptors in order, and after that first call
 * always answers with the same result.
 */
package app.camera

import io.attractions.maplayr.context.FrameContext.Companion.MapViewportContext
import io.attractions.maplayr.model.opengl.journey.Journey
import locationmodel.LocationId
import state.JourneyState
import timing.TimedLocation

/**
 * As a fun interface with one abstract method, it can be written as a lambda, as createBaseGetter
 * does.
 */
fun interface CameraPositionGetter : CameraTarget2 {
    fun getCameraPosition(
        time: Long,
        mapViewContext: MapViewportContext,
        animatingLocations: Map<LocationId, TimedLocation>,
        animatingJourneys: Map<Journey, JourneyState>,
    ): CameraPosition

    // Ignores the incoming position and answers with this getter's own
    override fun CameraPosition.resolve(
        time: Long,
        mapViewContext: MapViewportContext,
        animatingLocations: Map<LocationId, TimedLocation>,
        animatingJourneys: Map<Journey, JourneyState>,
    ): CameraPosition {
        return getCameraPosition(time, mapViewContext, animatingLocations, animatingJourneys)
    }

    object DefaultCameraPositionGetter : CameraPositionGetter {
        override fun getCameraPosition(
            time: Long,
            mapViewContext: MapViewportContext,
            animatingLocations: Map<LocationId, TimedLocation>,
            animatingJourneys: Map<Journey, JourneyState>,
        ): CameraPosition {
            // Zero rotation and zero tilt, with the camera not animating.
            return CameraPosition(
                mapViewContext.boundsCentre,
                mapViewContext.elevationBoundsCentre,
                0.0,
                0.0,
                false
            )
        }
    }

    class InterceptorChain(
        cancelledInterceptors: List<CameraTarget2>,
        cancelledBaseCameraPositionGetter: CameraPositionGetter,
    ) : CameraPositionGetter {
        /**
         * Mutable because the one-shot getter overwrites it. Passing this during construction is
         * fine because ChainedInterceptorGetter only stores the reference and does not call it
         * here.
         */
        private var delegate: CameraPositionGetter =
            ChainedInterceptorGetter(cancelledInterceptors, cancelledBaseCameraPositionGetter, this)

        override fun getCameraPosition(
            time: Long,
            mapViewContext: MapViewportContext,
            animatingLocations: Map<LocationId, TimedLocation>,
            animatingJourneys: Map<Journey, JourneyState>,
        ): CameraPosition {
            // The first call runs the interceptors. Every later call gets the cached position, and
            // its time and maps have no effect.
            return delegate.getCameraPosition(time, mapViewContext, animatingLocations, animatingJourneys)
        }

        // Runs the interceptors once, then replaces the chain's delegate with a getter
        // that returns the resolved, non-animating position
        private class ChainedInterceptorGetter(
            private val interceptors: List<CameraTarget2>,
            private val baseGetter: CameraPositionGetter,
            private val chain: InterceptorChain,
        ) : CameraPositionGetter {
            override fun getCameraPosition(
                time: Long,
                mapViewContext: MapViewportContext,
                animatingLocations: Map<LocationId, TimedLocation>,
                animatingJourneys: Map<Journey, JourneyState>
            ): CameraPosition {
                // The base getter runs first. With an empty interceptor list, its position is
                // returned unchanged apart from the animating flag.
                var position = baseGetter.getCameraPosition(time, mapViewContext, animatingLocations, animatingJourneys)
                // Each interceptor receives the previous one's output, so the order matters. With
                // interceptors [a, b], the result is b applied to (a applied to base).
                for (i in interceptors) {
                    // with(i) is needed because resolve is a member extension and can only be
                    // called with i as its dispatch receiver.
                    position = with(i) {
                        position.resolve(time, mapViewContext, animatingLocations, animatingJourneys)
                    }
                }
                val result = position.copy(animating = false)
                // After this, the base getter and interceptors are never consulted again by this
                // chain.
                chain.delegate = result.createBaseGetter()
                return result
            }
        }
    }
}
