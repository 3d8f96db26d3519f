/*
 * Supplies the epoch time in seconds as a Double through invoke(), and can be parcelled alongside
 * SolarAltitude. Current reads the wall clock on each call, while Fixed always returns the value
 * it was built with.
 */
package io.attractions.maplayr.model.opengl.colortransformation

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit

interface EpochTimestampSecondsSource : () -> Double, Parcelable {
    /**
     * A singleton, so it writes no fields and its CREATOR hands back the same object.
     */
    object Current : EpochTimestampSecondsSource {
        @JvmField
        val CREATOR: Parcelable.Creator<Current> = object : Parcelable.Creator<Current> {
            override fun createFromParcel(parcel: Parcel): Current = Current

            override fun newArray(size: Int) = arrayOfNulls<Current>(size)
        }

        /**
         * The clock time is cut down to whole seconds before it becomes a Double, so the
         * milliseconds are dropped.
         */
        override fun invoke() = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()).toDouble()

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
        }
    }

    /**
     * Makes every call return the same timestamp, so the solar altitude is worked out for that one
     * moment.
     */
    data class Fixed(val epochTimestampSeconds: Double) : EpochTimestampSecondsSource {
        private constructor(parcel: Parcel) : this(parcel.readDouble())

        override fun invoke() = epochTimestampSeconds

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeDouble(epochTimestampSeconds)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<Fixed> {
            override fun createFromParcel(parcel: Parcel): Fixed = Fixed(parcel)

            override fun newArray(size: Int) = arrayOfNulls<Fixed>(size)
        }
    }
}
