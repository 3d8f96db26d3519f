/*
 * Supplies the hour of the day as a fractional Float, either a fixed value or one computed from a
 * calendar source each time the object is invoked. Both variants are Parcelable, and each writes
 * its single field and reads it back in a private Parcel constructor that its CREATOR calls.
 */
package io.attractions.maplayr.model.opengl.colortransformation

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

sealed interface HourOfTheDaySource: () -> Float, Parcelable {
    data class Fixed(
        val hourOfTheDay: Float
    ): HourOfTheDaySource {
        override fun invoke(): Float = hourOfTheDay

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(hourOfTheDay)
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
            hourOfTheDay = parcel.readFloat()
        )

    }

    data class System(
        val calendarSource: CalendarSource
    ): HourOfTheDaySource {
        /**
         * Combines hour, minute and second into fractional hours, so 14:30:36 gives 14 + 30/60 +
         * 36/3600 = 14.51. The calendar source is called anew on each invocation, so the result
         * follows its current value.
         */
        override fun invoke(): Float {
            return calendarSource().run {
                get(Calendar.HOUR_OF_DAY) +
                        (get(Calendar.MINUTE) / 60f) +
                        (get(Calendar.SECOND) / 3600f)
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(calendarSource, flags)
        }

        companion object CREATOR : Parcelable.Creator<System> {

            override fun createFromParcel(parcel: Parcel): System {
                return System(parcel)
            }

            override fun newArray(size: Int): Array<System?> {
                return arrayOfNulls(size)
            }

        }

        /**
         * If the Parcel yields null here, this throws NullPointerException rather than building a
         * System with no source.
         */
        private constructor(parcel: Parcel) : this(
            calendarSource = parcel.readParcelable<CalendarSource>(CalendarSource::class.java.classLoader)
                ?: throw NullPointerException("null cannot be cast to non-null type io.attractions.maplayr.model.opengl.colortransformation.CalendarSource")
        )

    }
}
