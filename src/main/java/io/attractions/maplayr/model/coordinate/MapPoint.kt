/*
 * Represents a point in map space as two doubles and does the arithmetic on it: scaling,
 * offsetting by a MapVector2, distances and differences. DpUtils.scaleForZoom links the point to
 * the tile grid, turning it into a TileIndex at a zoom level or into a Vector3 relative to a tile.
 * Points can also be read from a two-element JSON array and passed through a Parcel.
 */
package io.attractions.maplayr.model.coordinate

import units.DpUtils

import vector.Vector3

import android.os.Parcel
import android.os.Parcelable

import io.attractions.maplayr.model.geometry.mapvector.MapVector2
import io.attractions.maplayr.model.map.tile.TileIndex

import org.json.JSONArray
import org.json.JSONException

import kotlin.math.floor
import kotlin.math.sqrt

data class MapPoint(
    val x: Double,
    val y: Double,
) : Parcelable {

    operator fun div(scalar: Double) = divide(scalar)

    fun divide(scalar: Double): MapPoint {
        return MapPoint(x = x / scalar, y = y / scalar)
    }

    /**
     * Euclidean distance, e.g. from (0, 0) to (3, 4) it is sqrt(9 + 16) = 5.
     */
    fun distanceTo(other: MapPoint): Double {
        return sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y))
    }

    fun minusVector(vector: MapVector2): MapPoint {
        return MapPoint(
            x = x - vector.x,
            y = y - vector.y,
        )
    }

    operator fun plus(other: MapPoint): MapPoint {
        return MapPoint(
            x = x + other.x,
            y = y + other.y,
        )
    }

    fun plusVector(other: MapVector2): MapPoint {
        return MapPoint(
            x = x + other.x,
            y = y + other.y,
        )
    }

    /**
     * Scales the point by the zoom factor of the tile's level and subtracts the tile's x and y, so
     * the result is in tile units relative to that tile. For example, with a scale of 4 and tile x
     * 2, a point at x 0.75 gives 3 - 2 = 1. The depth is passed through as z.
     */
    fun toScreenCoordinates(
        tileIndex: TileIndex,
        depth: Double,
    ): Vector3 {
        val scale = DpUtils.scaleForZoom(tileIndex.zoom)
        return Vector3(
            x = ((x * scale) - tileIndex.x).toFloat(),
            y = ((y * scale) - tileIndex.y).toFloat(),
            z = depth.toFloat(),
        )
    }


    /**
     * Uses floor rather than truncation, so negative scaled coordinates fall into the lower tile,
     * e.g. -0.5 gives -1 and not 0.
     */
    fun toTileIndex(zoom: Int): TileIndex {
        val scale = DpUtils.scaleForZoom(zoom)
        return TileIndex(
            zoom = zoom,
            x = floor(x * scale).toInt(),
            y = floor(y * scale).toInt(),
        )
    }

    operator fun times(scalar: Double): MapPoint {
        return MapPoint(
            x = x * scalar,
            y = y * scalar,
        )
    }

    /**
     * Returns this minus other: the vector from other to this point.
     */
    fun vectorFrom(other: MapPoint): MapVector2 {
        return MapVector2(x = x - other.x, y = y - other.y)
    }

    /**
     * The field order written here must match the order read by the private Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(x)
        dest.writeDouble(y)
    }

    override fun describeContents(): Int {
        return 0
    }

    private constructor(parcel: Parcel) : this(
        x = parcel.readDouble(),
        y = parcel.readDouble(),
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MapPoint> = object : Parcelable.Creator<MapPoint> {
            override fun createFromParcel(parcel: Parcel): MapPoint {
                return MapPoint(parcel)
            }

            override fun newArray(size: Int): Array<MapPoint?> {
                return arrayOfNulls(size)
            }
        }

        // Only indices 0 and 1 are read and later entries are ignored; a missing or non-numeric
        // entry makes getDouble throw JSONException.
        @Throws(JSONException::class)
        fun fromJson(
            coordinate: JSONArray,
        ): MapPoint = MapPoint(
            x = coordinate.getDouble(0),
            y = coordinate.getDouble(1),
        )
    }
}
