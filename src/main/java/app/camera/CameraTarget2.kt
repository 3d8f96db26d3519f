/*
 * Camera targets each turn the current CameraPosition (the receiver) into the position for a
 * frame, using the viewport context to turn geographic coordinates into lateral positions and to
 * pick an elevation that fits a span with insets. Any component a target cannot supply is carried
 * over from the receiver, and isAnimating is copied unchanged by every target. The location,
 * journey and destination targets look up live data in animatingLocations, animatingJourneys or
 * LocationFixes; when that yields nothing they pass the same receiver and arguments to their
 * fallback, so targets can be chained. The journey and destination targets frame an
 * EnclosingCircle, while NormalizedCameraTarget only constrains an existing position.
 */
package app.camera

import state.JourneyState
import timing.TimedLocation as AnimatingLocation
import app.location.LocationFixes
import locationmodel.LocationId as LocationIdentifier
import io.attractions.maplayr.context.FrameContext
import io.attractions.maplayr.model.opengl.journey.Journey as MapJourney
import io.attractions.positionlayr.model.coordinate.GeographicCoordinateProvider
import kotlin.math.max
import kotlin.math.min

interface CameraTarget2 {

    /**
     * Because resolve is a member extension, it can only be called with a target in scope as
     * dispatch receiver, which is why fallbacks are invoked inside with(fallback) with
     * this@resolve as the extension receiver.
     */
    fun CameraPosition.resolve(
        timestamp: Long,
        mapViewContext: FrameContext.Companion.MapViewportContext,
        animatingLocations: Map<LocationIdentifier, AnimatingLocation>,
        animatingJourneys: Map<MapJourney, JourneyState>
    ): CameraPosition

    /**
     * Each nullable field that is null leaves the matching receiver value in place, so a target
     * with only a tilt changes nothing but the tilt.
     */
    data class Geographic(
        val coordinates: GeographicCoordinateProvider?,
        val headingDegrees: Double?,
        val span: Double?,
        val insets: Double,
        val tilt: Double?
    ) : CameraTarget2 {

        override fun CameraPosition.resolve(
            timestamp: Long,
            mapViewContext: FrameContext.Companion.MapViewportContext,
            animatingLocations: Map<LocationIdentifier, AnimatingLocation>,
            animatingJourneys: Map<MapJourney, JourneyState>
        ): CameraPosition {
            // LocationFixes.find is given the animating locations, so the provider can resolve to
            // a moving position; a null provider or a failed lookup leaves resolved null and the
            // camera keeps its lateral position.
            val resolved = coordinates?.let { LocationFixes.find(it, animatingLocations) }
            val lateral = resolved?.let { mapViewContext.toLateralPosition(it.coordinate) } ?: this.lateralPosition
            val rotation = headingDegrees?.let { Math.toRadians(it) } ?: this.rotation
            // Elevation changes only when both a fix and a span exist; a fix without a span pans
            // the camera without zooming.
            val e = resolved?.let { fix -> span?.let { mapViewContext.elevationToFit(fix.coordinate, it, insets) } } ?: this.elevation
            val t = this@Geographic.tilt ?: this.tilt
            return CameraPosition(lateral, e, rotation, t, this.isAnimating)
        }
    }

    /**
     * Follows one animated location, taking both position and heading from it rather than from
     * optional fields.
     */
    data class LocationId(
        val locationId: LocationIdentifier,
        val span: Double?,
        val insets: Double,
        val tilt: Double?,
        val fallback: CameraTarget2
    ) : CameraTarget2 {

        override fun CameraPosition.resolve(
            timestamp: Long,
            mapViewContext: FrameContext.Companion.MapViewportContext,
            animatingLocations: Map<LocationIdentifier, AnimatingLocation>,
            animatingJourneys: Map<MapJourney, JourneyState>
        ): CameraPosition {
            // A location missing from animatingLocations makes the whole target defer to fallback
            // with the unchanged receiver, so none of this target's fields are applied in that
            // case.
            return animatingLocations[locationId]?.let { animatingLocation ->
                val lateral = mapViewContext.toLateralPosition(animatingLocation.location.coordinate)
                // The bearing is taken as degrees and stored in radians like every other rotation
                // here, e.g. 90 becomes π/2.
                val rotation = Math.toRadians(animatingLocation.location.bearing)
                val e = span?.let { mapViewContext.elevationToFit(animatingLocation.location.coordinate, span, insets) } ?: this.elevation
                val t = this@LocationId.tilt ?: this.tilt
                CameraPosition(lateral, e, rotation, t, this.isAnimating)
            } ?: with(fallback) { this@resolve.resolve(timestamp, mapViewContext, animatingLocations, animatingJourneys) }
        }
    }

    data class Journey(
        val journey: MapJourney,
        val headingDegrees: Double?,
        val insets: Double,
        val tilt: Double?,
        val fallback: CameraTarget2
    ) : CameraTarget2 {

        override fun CameraPosition.resolve(
            timestamp: Long,
            mapViewContext: FrameContext.Companion.MapViewportContext,
            animatingLocations: Map<LocationIdentifier, AnimatingLocation>,
            animatingJourneys: Map<MapJourney, JourneyState>
        ): CameraPosition {
            // The return inside the let exits resolve directly; the trailing null is reached only
            // when no circle could be built, and it sends control to the fallback just as a
            // missing journey state does.
            return animatingJourneys[journey]?.let { journeyState ->
                val points = journeyState.legs.flatMap { it.route.route.points }
                    .map { mapViewContext.projection.unproject(it) }
                // Route points are unprojected because enclosingCircle takes geographic
                // coordinates and projects them again itself; a journey whose legs have no points
                // gives a null circle.
                val circle = EnclosingCircle.factory.enclosingCircle(points, mapViewContext.projection)
                if (circle != null) {
                    val lateral = mapViewContext.toLateralPosition(circle.center)
                    val rotation = headingDegrees?.let { Math.toRadians(it) } ?: this.rotation
                    // The circle span is a full diameter, so the elevation fits the whole route
                    // around the circle center.
                    val e = mapViewContext.elevationToFit(circle.center, circle.span, insets)
                    val t = this@Journey.tilt ?: this.tilt
                    return CameraPosition(lateral, e, rotation, t, this.isAnimating)
                }
                null
            } ?: with(fallback) { this@resolve.resolve(timestamp, mapViewContext, animatingLocations, animatingJourneys) }
        }
    }

    data class ResolvableDestinations(
        val geographicCoordinateProviders: List<GeographicCoordinateProvider>,
        val headingDegrees: Double?,
        val insets: Double,
        val tilt: Double?,
        val fallback: CameraTarget2
    ) : CameraTarget2 {

        override fun CameraPosition.resolve(
            timestamp: Long,
            mapViewContext: FrameContext.Companion.MapViewportContext,
            animatingLocations: Map<LocationIdentifier, AnimatingLocation>,
            animatingJourneys: Map<MapJourney, JourneyState>
        ): CameraPosition {
            // Providers that do not resolve are dropped, so the circle covers only the resolved
            // ones; three providers with one resolving give a zero-span circle on that single
            // point.
            val coordinates = geographicCoordinateProviders.mapNotNull { geographicCoordinateProvider ->
                LocationFixes.find(geographicCoordinateProvider, animatingLocations)?.coordinate
            }
            val circle = EnclosingCircle.factory.enclosingCircle(coordinates, mapViewContext.projection)
            if (circle != null) {
                val lateral = mapViewContext.toLateralPosition(circle.center)
                val rotation = headingDegrees?.let { Math.toRadians(it) } ?: this.rotation
                val e = mapViewContext.elevationToFit(circle.center, circle.span, insets)
                val t = this@ResolvableDestinations.tilt ?: this.tilt
                return CameraPosition(lateral, e, rotation, t, this.isAnimating)
            }
            // Reached only when no provider resolved, since any non-empty coordinate list yields a
            // circle.
            return with(fallback) { this@resolve.resolve(timestamp, mapViewContext, animatingLocations, animatingJourneys) }
        }
    }

    object NormalizedCameraTarget : CameraTarget2 {

        override fun CameraPosition.resolve(
            timestamp: Long,
            mapViewContext: FrameContext.Companion.MapViewportContext,
            animatingLocations: Map<LocationIdentifier, AnimatingLocation>,
            animatingJourneys: Map<MapJourney, JourneyState>
        ): CameraPosition {
            // Lateral position and elevation limits come from the viewport context, while heading
            // and tilt use the fixed rules below.
            val lateral = mapViewContext.constrainLateralPosition(this.lateralPosition)
            val e = mapViewContext.constrainElevation(this.elevation)
            val rotation = normalizeHeading(this.rotation)
            val t = clampTilt(this.tilt)
            return CameraPosition(lateral, e, rotation, t, this.isAnimating)
        }

        // wraps the angle into [0, 2π)
        private fun normalizeHeading(angle: Double): Double {
            // Kotlin's % keeps the dividend's sign, so -π/2 stays -π/2 and is shifted by 2π to
            // 3π/2, while 5π/2 becomes π/2 and needs no shift.
            val d = angle % (2 * Math.PI)
            return if (d != 0.0 && Math.signum(d) != Math.signum(2 * Math.PI)) d + (2 * Math.PI) else d
        }

        // limits the tilt to [0, π/4]
        private fun clampTilt(tilt: Double): Double {
            // For example 1.0 becomes π/4 (about 0.785) and -0.2 becomes 0.
            return min(max(tilt, 0.0), Math.PI / 4)
        }
    }
}
