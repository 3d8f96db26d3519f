/*
 * Describes what the map camera should follow as a sealed set of cases, each exposing a
 * CameraTarget2 in state that is built once from the case's own parameters. Cases with a fallback
 * pass the fallback's state along, so a chain of targets becomes a matching chain of states. The
 * class-based cases define equality, hashing and text from their parameters only, leaving out the
 * derived state, so two targets built from equal arguments compare equal.
 */
package io.attractions.maplayr

import app.camera.CameraPosition
import app.camera.CameraPositionGetter
import app.camera.CameraTarget2
import io.attractions.maplayr.context.FrameContext
import io.attractions.positionlayr.model.coordinate.GeographicCoordinateProvider
import state.JourneyState
import timing.TimedLocation

sealed class CameraTarget {
    /**
     * For the class-based cases this is created once during construction from values that cannot
     * change afterwards.
     */
    abstract val state: CameraTarget2
    
    /**
     * A data object, so every reference is the one instance and its state object is shared.
     */
    data object Stationary : CameraTarget() {
        override val state: CameraTarget2 = object : CameraTarget2 {
            // Ignores the time, viewport and animating data and resolves to the receiver, so the
            // camera keeps its current position.
            override fun CameraPosition.resolve(
                timestamp: Long,
                mapViewContext: FrameContext.Companion.MapViewportContext,
                animatingLocations: Map<locationmodel.LocationId, TimedLocation>,
                animatingJourneys: Map<io.attractions.maplayr.model.opengl.journey.Journey, JourneyState>
            ): CameraPosition {
                return this
            }
        }
    }
    
    data object Default : CameraTarget() {
        /**
         * Shares the single DefaultCameraPositionGetter instead of building a new state.
         */
        override val state: CameraPositionGetter.DefaultCameraPositionGetter =
            CameraPositionGetter.DefaultCameraPositionGetter
    }
    
    /**
     * Every setting except insets may be null; nulls are passed unchanged to
     * CameraTarget2.Geographic.
     */
    class Geographic(
        val coordinates: GeographicCoordinateProvider? = null,
        private val headingDegrees: Double? = null,
        private val span: Double? = null,
        private val insets: Double = 0.0,
        private val tilt: Double? = null,
    ) : CameraTarget() {
        override val state: CameraTarget2.Geographic =
            CameraTarget2.Geographic(
                coordinates, headingDegrees, span, insets, tilt
            )
        
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Geographic) return false
            
            if (coordinates != other.coordinates) return false
            if (headingDegrees != other.headingDegrees) return false
            if (span != other.span) return false
            // insets is a non-null Double compared with compareTo, so NaN equals NaN and 0.0
            // differs from -0.0, matching the nullable fields, which compare as boxed Doubles, and
            // the hashCode below.
            if (insets.compareTo(other.insets) != 0) return false
            if (tilt != other.tilt) return false
            
            return true
        }
        
        override fun hashCode(): Int {
            // Uses the same fields as equals, with 0 for each null, so equal targets hash alike.
            var result = coordinates?.hashCode() ?: 0
            result = 31 * result + (headingDegrees?.hashCode() ?: 0)
            result = 31 * result + (span?.hashCode() ?: 0)
            result = 31 * result + insets.hashCode()
            result = 31 * result + (tilt?.hashCode() ?: 0)
            return result
        }
        
        override fun toString(): String {
            return "Geographic(coordinates=$coordinates, headingDegrees=$headingDegrees, span=$span, insets=$insets, tilt=$tilt)"
        }
    }
    
    class Journey(
        private val journey: io.attractions.maplayr.model.opengl.journey.Journey,
        private val headingDegrees: Double? = null,
        private val insets: Double = 0.0,
        private val tilt: Double? = null,
        private val fallback: CameraTarget = Default,
    ) : CameraTarget() {
        /**
         * fallback.state is read once here; for Stationary and Default that is a shared singleton.
         */
        override val state: CameraTarget2.Journey =
            CameraTarget2.Journey(
                journey, headingDegrees, insets, tilt, fallback.state
            )
        
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Journey) return false
            
            if (journey != other.journey) return false
            if (headingDegrees != other.headingDegrees) return false
            if (insets.compareTo(other.insets) != 0) return false
            if (tilt != other.tilt) return false
            // Fallbacks compare recursively, so two journey targets differ if any target in their
            // fallback chains differs.
            if (fallback != other.fallback) return false
            
            return true
        }
        
        override fun hashCode(): Int {
            var result = journey.hashCode()
            result = 31 * result + (headingDegrees?.hashCode() ?: 0)
            result = 31 * result + insets.hashCode()
            result = 31 * result + (tilt?.hashCode() ?: 0)
            result = 31 * result + fallback.hashCode()
            return result
        }
        
        override fun toString(): String {
            return "Journey(journey=$journey, headingDegrees=$headingDegrees, insets=$insets, tilt=$tilt, fallback=$fallback)"
        }
    }
    
    /**
     * Takes a span but no heading, the reverse of Journey; otherwise it is built and compared the
     * same way.
     */
    class LocationId(
        private val locationId: locationmodel.LocationId,
        private val span: Double? = null,
        private val insets: Double = 0.0,
        private val tilt: Double? = null,
        private val fallback: CameraTarget = Default,
    ) : CameraTarget() {
        override val state: CameraTarget2.LocationId =
            CameraTarget2.LocationId(
                locationId, span, insets, tilt, fallback.state
            )
        
        /**
         * Same rules as Journey: insets via compareTo, the rest via equals, fallback chains
         * compared recursively.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LocationId) return false
            
            if (locationId != other.locationId) return false
            if (span != other.span) return false
            if (insets.compareTo(other.insets) != 0) return false
            if (tilt != other.tilt) return false
            if (fallback != other.fallback) return false
            
            return true
        }
        
        override fun hashCode(): Int {
            var result = locationId.hashCode()
            result = 31 * result + (span?.hashCode() ?: 0)
            result = 31 * result + insets.hashCode()
            result = 31 * result + (tilt?.hashCode() ?: 0)
            result = 31 * result + fallback.hashCode()
            return result
        }
        
        override fun toString(): String {
            return "LocationId(locationId=$locationId, span=$span, insets=$insets, tilt=$tilt, fallback=$fallback)"
        }
    }
    
    class ResolvableDestinations(
        private val geographicCoordinateProviders: List<GeographicCoordinateProvider>,
        private val headingDegrees: Double? = null,
        private val insets: Double = 0.0,
        private val tilt: Double? = null,
        private val fallback: CameraTarget = Default,
    ) : CameraTarget() {
        override val state: CameraTarget2.ResolvableDestinations =
            CameraTarget2.ResolvableDestinations(
                geographicCoordinateProviders, headingDegrees, insets, tilt, fallback.state
            )
        
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ResolvableDestinations) return false
            
            // Order matters: the providers are compared with List equality, element by element in
            // sequence.
            if (geographicCoordinateProviders != other.geographicCoordinateProviders) return false
            if (headingDegrees != other.headingDegrees) return false
            if (insets.compareTo(other.insets) != 0) return false
            if (tilt != other.tilt) return false
            if (fallback != other.fallback) return false
            
            return true
        }
        
        /**
         * The list hash depends on element order, consistent with the ordered comparison in
         * equals.
         */
        override fun hashCode(): Int {
            var result = geographicCoordinateProviders.hashCode()
            result = 31 * result + (headingDegrees?.hashCode() ?: 0)
            result = 31 * result + insets.hashCode()
            result = 31 * result + (tilt?.hashCode() ?: 0)
            result = 31 * result + fallback.hashCode()
            return result
        }
        
        override fun toString(): String {
            return "ResolvableDestinations(geographicCoordinateProviders=$geographicCoordinateProviders, headingDegrees=$headingDegrees, insets=$insets, tilt=$tilt, fallback=$fallback)"
        }
    }
}
