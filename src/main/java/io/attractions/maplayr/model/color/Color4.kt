/*
 * Holds an RGBA colour as four floats and can be built from a Color3 plus alpha, from a packed
 * Android ARGB int, or from a Parcel. Instances can be added and subtracted channel by channel,
 * and asFloatArray and rgb give the same channels as an array and as a Color3.
 */
package io.attractions.maplayr.model.color

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

import io.attractions.utils.UnsynchronizedLazy

data class Color4(
    val r: Float,
    val g: Float,
    val b: Float,
    val a: Float,
) : Parcelable {

    val red: Float get() = r
    val green: Float get() = g
    val blue: Float get() = b
    val alpha: Float get() = a

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(r)
        parcel.writeFloat(g)
        parcel.writeFloat(b)
        parcel.writeFloat(a)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Color4> {
        override fun createFromParcel(parcel: Parcel): Color4 {
            return Color4(parcel)
        }

        override fun newArray(size: Int): Array<Color4?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Filled through the UnsynchronizedLazy delegate instead of during construction, in r, g, b, a
     * order.
     */
    val asFloatArray: FloatArray by UnsynchronizedLazy {
        floatArrayOf(
            r,
            g,
            b,
            a,
        )
    }

    /**
     * Built eagerly for each instance; as a body property it is not part of the data class equals,
     * hashCode or copy.
     */
    val rgb: Color3 = Color3(r = r, g = g, b = b)

    /**
     * Works per channel with no clamping, so results can leave the 0..1 range, e.g. alpha 0.2
     * minus alpha 0.5 gives -0.3.
     */
    operator fun minus(other: Color4): Color4 {
        return Color4(
            r = r - other.r,
            g = g - other.g,
            b = b - other.b,
            a = a - other.a,
        )
    }

    operator fun plus(other: Color4): Color4 {
        return Color4(
            r = r + other.r,
            g = g + other.g,
            b = b + other.b,
            a = a + other.a,
        )
    }

    constructor(
        rgb: Color3,
        alpha: Float,
    ) : this(
        r = rgb.r,
        g = rgb.g,
        b = rgb.b,
        a = alpha,
    )

    /**
     * Must read the floats in the same r, g, b, a order that writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        r = parcel.readFloat(),
        g = parcel.readFloat(),
        b = parcel.readFloat(),
        a = parcel.readFloat(),
    )

    /**
     * Each Color accessor takes one 8-bit channel (0..255), which is divided into 0..1, e.g.
     * 0xFF808080 gives r = g = b = 128/255 ≈ 0.502 and a = 1.0.
     */
    constructor(argb: Int) : this(
        r = Color.red(argb) / 255.0f,
        g = Color.green(argb) / 255.0f,
        b = Color.blue(argb) / 255.0f,
        a = Color.alpha(argb) / 255.0f,
    )
}
