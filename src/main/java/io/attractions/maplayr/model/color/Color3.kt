/*
 * Holds an RGB colour as three floats that Android can pass through a Parcel, with the red, green
 * and blue properties giving the same values as r, g and b.
 */
package io.attractions.maplayr.model.color

import android.os.Parcel
import android.os.Parcelable

data class Color3(
    val r: Float,
    val g: Float,
    val b: Float,
) : Parcelable {

    /**
     * Reads r, g, b in the order writeToParcel writes them; changing the order on one side only
     * would swap channels after unparcelling.
     */
    constructor(parcel: Parcel) : this(
        r = parcel.readFloat(),
        g = parcel.readFloat(),
        b = parcel.readFloat(),
    )

    val red: Float get() = r
    val green: Float get() = g
    val blue: Float get() = b

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(r)
        dest.writeFloat(g)
        dest.writeFloat(b)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Color3> {
        override fun createFromParcel(parcel: Parcel): Color3 {
            return Color3(parcel)
        }

        override fun newArray(size: Int): Array<Color3?> {
            return arrayOfNulls(size)
        }
    }
}
