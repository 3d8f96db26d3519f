/*
 * Supplies a Calendar on demand as a function that can also be parcelled, in two forms. System
 * builds a fresh Calendar for its time zone on each call, so the value follows the current clock.
 * Fixed returns the same stored Calendar every time. Each form writes one value to a Parcel and
 * reads it back in its private constructor through its own CREATOR.
 */
package io.attractions.maplayr.model.opengl.colortransformation

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import java.util.TimeZone

sealed interface CalendarSource: () -> Calendar, Parcelable {


    data class System(private val timeZone: TimeZone): CalendarSource {
        /**
         * Reads the zone id written by writeToParcel, and TimeZone.getTimeZone falls back to GMT
         * for an id it cannot resolve.
         */
        private constructor(parcel: Parcel): this(TimeZone.getTimeZone(parcel.readString()))

        override fun invoke(): Calendar {
            return Calendar.getInstance(timeZone)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(timeZone.id)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<System> {
            override fun createFromParcel(parcel: Parcel): System {
                return System(parcel)
            }

            override fun newArray(size: Int): Array<System?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Fixed(private val calendar: Calendar): CalendarSource {
        /**
         * The Calendar travels as a Java-serialized object. A value that is not a Calendar makes
         * the cast yield null, and !! then throws NullPointerException.
         */
        private constructor(parcel: Parcel): this((parcel.readSerializable() as? Calendar)!!)

        /**
         * Returns the stored instance itself, so a caller who changes it also changes what later
         * calls see.
         */
        override fun invoke(): Calendar = calendar

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeSerializable(calendar)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Fixed> {
            override fun createFromParcel(parcel: Parcel): Fixed {
                return Fixed(parcel)
            }

            override fun newArray(size: Int): Array<Fixed?> {
                return arrayOfNulls(size)
            }
        }
    }
}
