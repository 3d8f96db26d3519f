/*
 * Holds the optional color-transformation and lights-mode overrides as a Parcelable pair, so both
 * can be saved and restored together. Either one may be null. Android's writeParcelable records a
 * null marker, which readParcelable turns back into null.
 */
package io.attractions.maplayr.model.opengl.colortransformation

import android.os.Parcel
import android.os.Parcelable

data class EffectsManagerState(
    val colorTransformationModeOverride: ColorTransformationMode?,
    val lightsModeOverride: LightsMode?,
) : Parcelable {
    /**
     * The fields are read in the order writeToParcel writes them: the color mode first, then the
     * lights mode.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readParcelable(ColorTransformationMode::class.java.classLoader),
        parcel.readParcelable(LightsMode::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(colorTransformationModeOverride, flags)
        parcel.writeParcelable(lightsModeOverride, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<EffectsManagerState> {
        override fun createFromParcel(parcel: Parcel): EffectsManagerState = EffectsManagerState(parcel)

        override fun newArray(size: Int) = arrayOfNulls<EffectsManagerState>(size)
    }
}
