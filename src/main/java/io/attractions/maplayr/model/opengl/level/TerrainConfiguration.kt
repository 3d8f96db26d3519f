/*
 * Holds one terrain layer's drawing settings (its id, elevation, z order, two alpha values and a
 * mix color) and lets the layer travel through an Android Parcel.
 */
package io.attractions.maplayr.model.opengl.level

import android.os.Parcel
import android.os.Parcelable
import io.attractions.maplayr.model.color.Color4

data class TerrainConfiguration(
    val id: TerrainId,
    val elevationAboveDefaultTerrain: Double,
    val zIndex: Int,
    val alpha: Float,
    val layerAlpha: Float,
    val mixColor: Color4,
) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them, so changing either order
     * without the other misreads every field after the change.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readParcelable<TerrainId>(TerrainId::class.java.classLoader) as TerrainId,
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readParcelable<Color4>(Color4::class.java.classLoader) as Color4,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(id, flags)
        parcel.writeDouble(elevationAboveDefaultTerrain)
        parcel.writeInt(zIndex)
        parcel.writeFloat(alpha)
        parcel.writeFloat(layerAlpha)
        parcel.writeParcelable(mixColor, flags)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR to provide the static field that Android's Parcelable lookup
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<TerrainConfiguration> {
        override fun createFromParcel(parcel: Parcel): TerrainConfiguration = TerrainConfiguration(parcel)

        override fun newArray(size: Int): Array<TerrainConfiguration?> = arrayOfNulls(size)
    }
}
