/*
 * Single-precision 2D vector with arithmetic operators and Parcel support, convertible from the
 * double-based MapVector2. Each operator forwards to a named method, and each method returns a new
 * instance.
 */
package io.attractions.maplayr.model.geometry.vector

import android.os.Parcelable

import io.attractions.maplayr.model.geometry.mapvector.MapVector2
import kotlin.math.sqrt

data class Vector2(val x: Float,
                            val y: Float) : Parcelable {

    private constructor(parcel: android.os.Parcel) : this(
            parcel.readFloat(),
            parcel.readFloat()
    )

    /**
     * Narrows each Double to Float, so digits beyond Float precision are lost.
     */
    constructor(mapVector: MapVector2) : this(x = mapVector.x.toFloat(), y = mapVector.y.toFloat())

    operator fun plus(other: Vector2) = add(other)

    operator fun minus(other: Vector2) = subtract(other)

    /**
     * Component-wise, not a dot product: (2, 3) * (4, 5) gives (8, 15); use scale for a scalar
     * factor.
     */
    operator fun times(other: Vector2) = multiply(other)

    operator fun div(other: Float) = divide(other)

    fun divide(other: Float): Vector2 {
        return Vector2(x = x / other, y = y / other)
    }

    /**
     * Recomputed on every call; (3, 4) gives 5.
     */
    fun length(): Float {
        return sqrt(x * x + y * y)
    }

    fun subtract(other: Vector2): Vector2 {
        return Vector2(x = x - other.x, y = y - other.y)
    }

    fun add(other: Vector2): Vector2 {
        return Vector2(x = x + other.x, y = y + other.y)
    }

    fun scale(other: Float): Vector2 {
        return Vector2(x = x * other, y = y * other)
    }

    fun multiply(other: Vector2): Vector2 {
        return Vector2(x = x * other.x, y = y * other.y)
    }

    /**
     * Writes x then y as floats, matching the read order of the private Parcel constructor.
     */
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeFloat(x)
        dest.writeFloat(y)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Vector2> {

        override fun createFromParcel(source: android.os.Parcel): Vector2 {
            return Vector2(source)
        }

        override fun newArray(size: Int): Array<Vector2?> {
            return Array(size = size) { null }
        }

    }
}
