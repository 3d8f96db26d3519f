package io.attractions.positionlayr.model.coordinate

import util.toDegrees
import util.toRadians
import io.attractions.utils.UnsynchronizedLazy
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Immutable point in degrees. Equality and hashing use only latitude and longitude; the radian
 * values are derived from them.
 */
class GeographicCoordinate(val latitude: Double, val longitude: Double):GeographicCoordinateProvider{
    /**
     * Computed on first read and cached. The delegate does no locking, so it suits single-threaded
     * access or a harmless recompute.
     */
    val latitudeRadians : Double by UnsynchronizedLazy{toRadians(this.latitude)}
    val longitudeRadians : Double by UnsynchronizedLazy{toRadians(this.longitude)}

    fun destination(distance: Double, bearing: Double): GeographicCoordinate{
        // Point reached from here after travelling the distance (metres) along the bearing (degrees) on a sphere
        val angularDistance = distance / 6371000.0
        val bearingRadians = toRadians(bearing)
        val lat = asin(
                sin(latitudeRadians()) * cos(angularDistance) + cos(latitudeRadians()) * sin(angularDistance) * cos(bearingRadians)
        )
        // The result is not normalised. Crossing the antimeridian can give a longitude beyond ±180
        // degrees.
        val lon = longitudeRadians() + atan2(sin(bearingRadians) * sin(angularDistance) * cos(
            latitudeRadians()
        ), cos(angularDistance) - sin(
            latitudeRadians()
        ) * sin(lat))

        return GeographicCoordinate(toDegrees(lat), toDegrees(lon))
    }

    fun distanceTo(other : GeographicCoordinate): Double{
        // Haversine formula, result in metres
        val R = 6371000.0 // metres
        val φ1 = latitudeRadians()
        val φ2 = other.latitudeRadians()
        val Δφ = other.latitudeRadians() - latitudeRadians()
        val Δλ = other.longitudeRadians() - longitudeRadians()

        val a = sin(Δφ / 2) * sin(Δφ / 2) +
                cos(φ1) * cos(φ2) *
                sin(Δλ / 2) * sin(Δλ / 2)
        // The atan2 form keeps precision for both tiny and near-antipodal separations. Here a lies
        // between 0 and 1.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))

        return R * c
    }

    /**
     * @return the latitude in radians.
     */
    private fun latitudeRadians() = latitudeRadians

    /**
     * @return the longitude in radians. Due to multiple valid values for the longitude, the returned
     * value may be outside of the range of +/-π radians.
     */
    private fun longitudeRadians() = longitudeRadians

    override fun equals(other: Any?): Boolean {
        if(this === other){
            return true
        }
        if(other !is GeographicCoordinate){
           return false
        }
        // compareTo is used rather than ==. This makes NaN equal to NaN and 0.0 unequal to -0.0,
        // which matches Double.hashCode and keeps equals and hashCode consistent.
        if(latitude.compareTo(other.latitude) != 0){
            return false
        }

        return longitude.compareTo(other.longitude) == 0
    }

    override fun hashCode(): Int {
        val latHash = latitude.hashCode()
        val lonHash = longitude.hashCode()
        // The hash of latitude is combined with factor 31 plus the hash of longitude. Swapping
        // latitude and longitude therefore usually changes the hash.
        return (latHash * 31) + lonHash
    }

    override fun toString(): String {
        return "GeographicCoordinate(latitude=$latitude, longitude=$longitude)"
    }


}
