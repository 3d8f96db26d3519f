/*
 * Turns a stream of colour transformation phases into a stream of light intensities, either a
 * constant or an on/off value driven by the phase. Callers in this module pass the phase LiveData
 * to apply and observe the result. Each variant is Parcelable, writing its fields in one order and
 * reading them back in that same order in a private Parcel constructor.
 */
package io.attractions.maplayr.model.opengl.colortransformation

import android.os.Parcel
import android.os.Parcelable
import android.util.Range
import java.util.concurrent.TimeUnit
import livedata.ConstantLiveData
import livedata.DebouncedLiveData
import livedata.LiveData2
import livedata.combine
import livedata.map

sealed class LightsMode: Parcelable {
    /**
     * The phase input may hold null, but neither variant ever emits null.
     */
    internal abstract fun apply(colorTransformationPhaseLiveData: LiveData2<Float?>): LiveData2<Float>

    data class Fixed(
        val intensity: Float
    ): LightsMode() {

        override fun apply(colorTransformationPhaseLiveData: LiveData2<Float?>): LiveData2<Float> {
            return ConstantLiveData(intensity)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(intensity)
        }

        companion object CREATOR : Parcelable.Creator<Fixed> {

            override fun createFromParcel(parcel: Parcel): Fixed {
                return Fixed(parcel)
            }

            override fun newArray(size: Int): Array<Fixed?> {
                return arrayOfNulls(size)
            }

        }

        private constructor(parcel: Parcel) : this(
            intensity = parcel.readFloat()
        )

    }

    data class ColorTransformationPhaseRange(
        val phaseRange: Range<Float>,
        val interval: Long = 30,
        val timeUnit: TimeUnit = TimeUnit.SECONDS
    ): LightsMode() {

        /**
         * The map discards the debounced source's value, so only the phase decides the output: 1.0
         * when the phase lies inside phaseRange, ends included, and 0.0 otherwise. With a range of
         * 0.2..0.8, a phase of 0.8 gives 1.0 and null gives 0.0.
         */
        override fun apply(colorTransformationPhaseLiveData: LiveData2<Float?>): LiveData2<Float> {
            return DebouncedLiveData(interval, timeUnit) { }
                .combine(colorTransformationPhaseLiveData)
                .map { (_, phase) ->
                    if (phase != null && phaseRange.contains(phase)) 1.0f else 0.0f
                }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(phaseRange.lower)
            parcel.writeFloat(phaseRange.upper)
            parcel.writeLong(interval)
            parcel.writeInt(timeUnit.ordinal)
        }

        companion object CREATOR : Parcelable.Creator<ColorTransformationPhaseRange> {

            override fun createFromParcel(parcel: Parcel): ColorTransformationPhaseRange {
                return ColorTransformationPhaseRange(parcel)
            }

            override fun newArray(size: Int): Array<ColorTransformationPhaseRange?> {
                return arrayOfNulls(size)
            }

        }

        /**
         * Range throws if the stored lower bound exceeds the upper one. The saved ordinal must
         * also be a valid index into TimeUnit.values().
         */
        private constructor(parcel: Parcel) : this(
            phaseRange = Range(parcel.readFloat(), parcel.readFloat()),
            interval = parcel.readLong(),
            timeUnit = TimeUnit.values()[parcel.readInt()]
        )
    }
}
