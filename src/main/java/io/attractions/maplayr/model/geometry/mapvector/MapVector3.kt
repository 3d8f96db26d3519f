/*
 * Immutable 3D double vector that can be built from a MapVector2 plus z, cut back to 2D, negated,
 * or run through a 4x4 matrix by way of a MapVector4 with w = 1. Parcel support writes x, y, z in
 * the order the private constructor reads them.
 */
package io.attractions.maplayr.model.geometry.mapvector

import app.geometry.matrix.Matrix4Double

import android.os.Parcelable

import io.attractions.utils.UnsynchronizedLazy
import kotlin.math.sqrt

data class MapVector3(val x: Double,
                      val y: Double,
                      val z: Double) : Parcelable {

    private constructor(parcel: android.os.Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble()
    )

    /**
     * Declared outside the primary constructor, so equals, hashCode and copy ignore it; (2, 3, 6)
     * gives 7.
     */
    internal val length by UnsynchronizedLazy(this::computeLength)

    internal constructor(mapVector2: MapVector2, z: Double) : this(mapVector2.x, mapVector2.y, z)

    private fun computeLength(): Double {
        return sqrt(x * x + y * y + z * z)
    }

    /**
     * These three accessors feed the MapVector4 constructor that takes a MapVector3.
     */
    internal fun getXComponent(): Double {
        return x
    }

    internal fun getYComponent(): Double {
        return y
    }

    internal fun getZComponent(): Double {
        return z
    }

    internal fun toMapVector2() = MapVector2(x, y)

    // Applies the matrix in homogeneous coordinates and divides by the resulting w.
    internal fun transform(matrix4Double: Matrix4Double): MapVector3 {
        // For example, a matrix result of (2, 4, 6, 2) divides to (1, 2, 3, 1) and returns (1, 2,
        // 3).
        return matrix4Double
                .transform(MapVector4(this, 1.0))
                .let { it.divide(scalar = it.w) }
                .toMapVector3()
    }

    // Zero components stay positive zero instead of becoming -0.0.
    internal fun negate(): MapVector3 {
        // Because -0.0 == 0.0 is true, a -0.0 input also comes out as 0.0: (0.0, 2.0, -0.0)
        // becomes (0.0, -2.0, 0.0).
        return MapVector3(
                x = if (x == 0.0) 0.0 else -x,
                y = if (y == 0.0) 0.0 else -y,
                z = if (z == 0.0) 0.0 else -z
        )
    }

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeDouble(x)
        dest.writeDouble(y)
        dest.writeDouble(z)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MapVector3> {

        override fun createFromParcel(source: android.os.Parcel): MapVector3 {
            return MapVector3(source)
        }

        override fun newArray(size: Int): Array<MapVector3?> {
            return Array(size = size) { null }
        }

    }

}
