/*
 * Immutable 2D double vector with division, scaling, addition, dot product and MapPoint
 * translation, each returning a new object. Parcel support writes x then y, and CREATOR rebuilds
 * the vector through the private constructor, which reads them in that same order.
 */
package io.attractions.maplayr.model.geometry.mapvector

import android.os.Parcelable

import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.utils.UnsynchronizedLazy
import kotlin.math.sqrt

data class MapVector2(val x: Double, val y: Double) : Parcelable {

    private constructor(parcel: android.os.Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble()
    )

    /**
     * Declared in the body, so equals, hashCode and copy ignore it; computeLength supplies the
     * value, e.g. (3, 4) gives 5.
     */
    val length by UnsynchronizedLazy(this::computeLength)

    private fun computeLength(): Double {
        return sqrt(x * x + y * y)
    }

    fun divide(other: Double): MapVector2 {
        return MapVector2(x / other, y / other)
    }

    fun dot(other: MapVector2): Double {
        return x * other.x + y * other.y
    }

    /**
     * Offsets the point by this vector: (1, 2) applied to point (10, 20) gives (11, 22).
     */
    fun addToPoint(point: MapPoint): MapPoint {
        return MapPoint(
                x = x + point.x,
                y = y + point.y
        )
    }

    fun add(other: MapVector2): MapVector2 {
        return MapVector2(x = x + other.x, y = y + other.y)
    }

    fun multiply(other: Double): MapVector2 {
        return MapVector2(x = x * other, y = y * other)
    }

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeDouble(x)
        dest.writeDouble(y)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MapVector2> {

        override fun createFromParcel(source: android.os.Parcel): MapVector2 {
            return MapVector2(source)
        }

        override fun newArray(size: Int): Array<MapVector2?> {
            return Array(size = size) { null }
        }

    }
}
