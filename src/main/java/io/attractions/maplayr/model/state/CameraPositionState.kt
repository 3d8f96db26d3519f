/*
 * Holds the map camera's position, rotation, tilt and span factor, and lets them be written into
 * and restored from an Android Parcel.
 */
package io.attractions.maplayr.model.state

import android.os.Parcel
import android.os.Parcelable
import io.attractions.maplayr.model.coordinate.MapPoint

/**
 * Represents the camera position in the map.
 *
 * @property position The [MapPoint] the camera is positioned at.
 */
data class CameraPositionState(
    val position: MapPoint,
    val rotation: Double,
    val tilt: Double,
    val spanFactor: Double,
) : Parcelable {

    /**
     * Reads the fields in exactly the order that writeToParcel writes them, so changing one side
     * without the other corrupts the restored state.
     */
    private constructor(parcel: Parcel) : this(
        position = parcel.readParcelable<Parcelable>(MapPoint::class.java.classLoader) as MapPoint,
        rotation = parcel.readDouble(),
        tilt = parcel.readDouble(),
        spanFactor = parcel.readDouble(),
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(position, flags)
        parcel.writeDouble(rotation)
        parcel.writeDouble(tilt)
        parcel.writeDouble(spanFactor)
    }

    /**
     * Android locates the creator through the static CREATOR field, which the companion's name
     * supplies.
     */
    companion object CREATOR : Parcelable.Creator<CameraPositionState> {
        override fun createFromParcel(parcel: Parcel) = CameraPositionState(parcel)
        override fun newArray(size: Int) = kotlin.arrayOfNulls<CameraPositionState>(size)
    }
}
