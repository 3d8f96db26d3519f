/*
 * Homogeneous 4D double vector used by MapVector3.transform: it is built from a MapVector3 and a
 * w, divided by a scalar, and cut back to three components. Parcel support writes x, y, z, w in
 * the order the private constructor reads them.
 */
package io.attractions.maplayr.model.geometry.mapvector

import android.os.Parcelable

data class MapVector4(val x: Double,
                               val y: Double,
                               val z: Double,
                               val w: Double) : Parcelable {

    private constructor(parcel: android.os.Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble()
    )

    internal constructor(mapVector3: MapVector3,
                         w: Double) : this(
            mapVector3.getXComponent(),
            mapVector3.getYComponent(),
            mapVector3.getZComponent(),
            w
    )

    /**
     * Divides w as well, so dividing by w itself yields w = 1 when w is nonzero: (4, 6, 8, 2)
     * becomes (2, 3, 4, 1).
     */
    internal fun divide(scalar: Double): MapVector4 {
        return MapVector4(x / scalar, y / scalar, z / scalar, w / scalar)
    }

    /**
     * Discards w without dividing by it.
     */
    internal fun toMapVector3(): MapVector3 {
        return MapVector3(x, y, z)
    }

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeDouble(x)
        dest.writeDouble(y)
        dest.writeDouble(z)
        dest.writeDouble(w)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MapVector4> {

        override fun createFromParcel(source: android.os.Parcel): MapVector4 {
            return MapVector4(source)
        }

        override fun newArray(size: Int): Array<MapVector4?> {
            return Array(size = size) { null }
        }

    }
}
