package projection

import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.tan

/**
 * Converts between geographic coordinates and map space, the unit square that zoom level 0's
 * single tile covers (x to the east, y to the south), as [io.attractions.maplayr.model.map.tile.TileIndex]
 * divides it.
 */
interface MapProjection {
    fun project(coordinate: GeographicCoordinate): MapPoint

    fun unproject(point: MapPoint): GeographicCoordinate

    /** Map units per metre at the coordinate. */
    fun scaleAt(coordinate: GeographicCoordinate): Double

    /** Map units per pixel of the map's most detailed tiles (256-pixel tiles at zoom 17). */
    val scale: Double get() = 1.0 / (256.0 * (1 shl 17))

    fun scaleFactor(coordinate: GeographicCoordinate): Double = scaleAt(coordinate)

    fun toGeographic(point: MapPoint): GeographicCoordinate = unproject(point)

    fun toGeographicCoordinate(point: MapPoint): GeographicCoordinate = unproject(point)

    fun toMapPoint(coordinate: GeographicCoordinate): MapPoint = project(coordinate)

    /**
     * Spherical Web-Mercator normalised to the unit square: longitude -180..180 gives x 0..1, and
     * latitude ±85.05° gives y 0..1, north at 0.
     */
    object CoordinateProjection : MapProjection {
        private const val EARTH_RADIUS_METRES = 6378137.0

        override fun project(coordinate: GeographicCoordinate): MapPoint {
            val latitude = Math.toRadians(coordinate.latitude)
            return MapPoint(
                (coordinate.longitude + 180.0) / 360.0,
                (1.0 - ln(tan(PI / 4 + latitude / 2)) / PI) / 2.0,
            )
        }

        override fun unproject(point: MapPoint): GeographicCoordinate {
            val latitude = 2 * atan(exp((1.0 - 2.0 * point.y) * PI)) - PI / 2
            return GeographicCoordinate(Math.toDegrees(latitude), point.x * 360.0 - 180.0)
        }

        override fun scaleAt(coordinate: GeographicCoordinate): Double =
            1.0 / (2 * PI * EARTH_RADIUS_METRES * cos(Math.toRadians(coordinate.latitude)))
    }
}
