/*
 * Identifies a terrain layer as either the single Default or an Auxiliary layer named by a string,
 * and both forms are parcelable.
 */
package io.attractions.maplayr.model.opengl.level

import android.os.Parcel
import android.os.Parcelable

sealed interface TerrainId : Parcelable {
    data object Default : TerrainId {
        @JvmField
        val CREATOR: Parcelable.Creator<Default> = object : Parcelable.Creator<Default> {
            // Default writes nothing and reading returns the same object, so identity and equality
            // survive a round trip.
            override fun createFromParcel(parcel: Parcel): Default = Default

            override fun newArray(size: Int): Array<Default?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
        }
    }

    data class Auxiliary(val id: String) : TerrainId {
        /**
         * readString()!! throws if the parcel holds a null string.
         */
        private constructor(parcel: Parcel) : this(parcel.readString()!!)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Auxiliary> {
            override fun createFromParcel(parcel: Parcel): Auxiliary = Auxiliary(parcel)

            override fun newArray(size: Int): Array<Auxiliary?> = arrayOfNulls(size)
        }
    }
}
