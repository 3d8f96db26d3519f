/*
 * Wraps a parcelable TerrainConfigurationContext so that a terrain state can be parceled, compared
 * and hashed; TerrainController.getState produces these from its provider.
 */
package io.attractions.maplayr.model.opengl.level

import android.os.Parcel
import android.os.Parcelable
import io.attractions.maplayr.context.TerrainConfigurationContext

class TerrainState(
    private val terrainConfigurationContextParcelable: TerrainConfigurationContext.Companion.Parcelable,
) : Parcelable {

    /**
     * Exposes the wrapped value through the context type while keeping the parcelable type
     * private.
     */
    val context: TerrainConfigurationContext get() = terrainConfigurationContextParcelable

    /**
     * The cast runs after reading, so a parcel without a matching entry fails with an exception
     * instead of producing a null state.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readParcelable<TerrainConfigurationContext.Companion.Parcelable>(
            TerrainConfigurationContext.Companion.Parcelable::class.java.classLoader
        ) as TerrainConfigurationContext.Companion.Parcelable
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(terrainConfigurationContextParcelable, flags)
    }

    override fun describeContents(): Int = 0

    /**
     * Equality and hashCode delegate entirely to the wrapped context, so two states match exactly
     * when their contexts are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TerrainState) return false

        if (terrainConfigurationContextParcelable != other.terrainConfigurationContextParcelable) return false

        return true
    }

    override fun hashCode(): Int {
        return terrainConfigurationContextParcelable.hashCode()
    }

    override fun toString(): String {
        return "TerrainState(terrainConfigurationContextParcelable=$terrainConfigurationContextParcelable)"
    }

    companion object CREATOR : Parcelable.Creator<TerrainState> {
        override fun createFromParcel(parcel: Parcel): TerrainState = TerrainState(parcel)

        override fun newArray(size: Int): Array<TerrainState?> = arrayOfNulls(size)
    }
}
