/*
 * Turns a chosen rule into a stream of nullable Float values used as the color-transformation
 * phase. Each rule is a Parcelable subclass, so a chosen mode can be saved and rebuilt. Fixed
 * gives one constant, UserInterfaceStyle picks a value from the frame's light/dark mode, TimeOfDay
 * ramps between 0 and 1 around configured hours, and SolarAltitude maps the computed sun altitude
 * at the map centre. Callers pass the frame-context stream to createTransformation, but only
 * UserInterfaceStyle and SolarAltitude read it. Every subclass reads its parcel fields in the same
 * order that writeToParcel writes them.
 */
package io.attractions.maplayr.model.opengl.colortransformation

import android.os.Parcel
import android.os.Parcelable
import gesture.compose
import io.attractions.maplayr.context.FrameContext
import io.attractions.maplayr.context.FrameContext.Companion.asViewportContext
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import livedata.ConstantLiveData
import livedata.DebouncedLiveData
import livedata.LiveData2
import livedata.combine
import livedata.map
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

abstract class ColorTransformationMode : Parcelable {
    /**
     * Emits [phase] no matter what the frame context is.
     */
    data class Fixed(val phase: Float) : ColorTransformationMode() {
        private constructor(parcel: Parcel) : this(parcel.readFloat())

        override fun createTransformation(mapViewContextLiveData: LiveData2<FrameContext?>): LiveData2<Float?> {
            return ConstantLiveData(phase)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(phase)
        }

        override fun describeContents() = 0

        /**
         * The companion is named CREATOR, so Kotlin emits a static CREATOR field on Fixed, which
         * Android's Parcelable lookup needs.
         */
        companion object CREATOR : Parcelable.Creator<Fixed> {
            override fun createFromParcel(parcel: Parcel): Fixed = Fixed(parcel)

            override fun newArray(size: Int) = arrayOfNulls<Fixed>(size)
        }
    }

    /**
     * Picks one of three phases by the frame's light/dark mode.
     */
    data class UserInterfaceStyle(
        val unspecified: Float,
        val light: Float,
        val dark: Float,
    ) : ColorTransformationMode() {
        private constructor(parcel: Parcel) : this(parcel.readFloat(), parcel.readFloat(), parcel.readFloat())

        override fun createTransformation(mapViewContextLiveData: LiveData2<FrameContext?>): LiveData2<Float?> {
            // Each new frame context is mapped again, and a null context counts as Unspecified.
            // For example, light=0, dark=1 and unspecified=0.5 give 0.5 before any context
            // arrives.
            return mapViewContextLiveData.map { frameContext ->
                when (frameContext?.lightDarkMode) {
                    FrameContext.LightDarkMode.Light -> light
                    FrameContext.LightDarkMode.Dark -> dark
                    FrameContext.LightDarkMode.Unspecified, null -> unspecified
                }
            }
        }

        /**
         * The order unspecified, light, dark must match the parcel constructor.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(unspecified)
            parcel.writeFloat(light)
            parcel.writeFloat(dark)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<UserInterfaceStyle> {
            override fun createFromParcel(parcel: Parcel): UserInterfaceStyle = UserInterfaceStyle(parcel)

            override fun newArray(size: Int) = arrayOfNulls<UserInterfaceStyle>(size)
        }
    }

    /**
     * The phase is about 1 at night and 0 in the day, with linear ramps [duration] hours wide
     * centred on the [morning] and [evening] hours.
     */
    data class TimeOfDay(
        val morning: Float,
        val evening: Float,
        val duration: Float,
        val interval: Long,
        val timeUnit: TimeUnit,
        val hourOfTheDaySource: HourOfTheDaySource,
    ) : ColorTransformationMode() {
        /**
         * Builds the hour source from the system calendar in [timeZone], with a default interval
         * of 30 seconds.
         */
        constructor(
            morning: Float,
            evening: Float,
            duration: Float,
            timeZone: TimeZone,
            interval: Long = 30,
            timeUnit: TimeUnit = TimeUnit.SECONDS
        ) : this(
            morning = morning,
            evening = evening,
            duration = duration,
            interval = interval,
            timeUnit = timeUnit,
            hourOfTheDaySource = HourOfTheDaySource.System(
                CalendarSource.System(timeZone)
            )
        )

        /**
         * The TimeUnit is restored from its ordinal, so this depends on the enum order matching
         * the order used by writeToParcel.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readLong(),
            TimeUnit.values()[parcel.readInt()],
            parcel.readParcelable<HourOfTheDaySource>(HourOfTheDaySource::class.java.classLoader) as HourOfTheDaySource
        )

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TimeOfDay> = object : Parcelable.Creator<TimeOfDay> {
                override fun createFromParcel(parcel: Parcel): TimeOfDay = TimeOfDay(parcel)

                override fun newArray(size: Int) = arrayOfNulls<TimeOfDay>(size)
            }

            // The sign is the direction of the ramp: morning moves the sum down by 1 and evening
            // moves it up by 1.
            enum class Phase(val offset: Float) { MORNING(-1F), EVENING(1F) }

            // Linear ramp from 0 to the phase offset across a window of [width] hours centred on [center].
            private fun phaseContribution(
                center: Float,
                width: Float,
                phase: Phase,
                hourOfDay: Float,
            ) = when {
                // Below the window the result is 0, inside it the result grows linearly, and above
                // it the result is the full offset. For example, center 7, width 2, MORNING at
                // hour 7 gives -1*((7-6)/2) = -0.5.
                hourOfDay <= (center - abs(width) / 2) -> 0F
                (center - abs(width) / 2) < hourOfDay && hourOfDay <= (center + abs(width) / 2) -> phase.offset * ((hourOfDay - (center - abs(width) / 2)) / width)
                else -> phase.offset
            }

            // Adding the ±24 h copies lets a ramp that crosses midnight still count. With morning
            // 7, evening 19 and duration 2, hour 12 gives 1-1+0+0=0, hour 22 gives 1-1+1+0=1, and
            // hour 7 gives 1-0.5=0.5.
            fun brightness(
                morning: Float,
                evening: Float,
                duration: Float,
                hourOfDay: Float,
            ) = phaseContribution(evening - 24F, duration, Phase.EVENING, hourOfDay) +
                    phaseContribution(morning, duration, Phase.MORNING, hourOfDay) +
                    phaseContribution(evening, duration, Phase.EVENING, hourOfDay) +
                    phaseContribution(morning + 24F, duration, Phase.MORNING, hourOfDay)
        }

        /**
         * The frame context is not used here. The brightness is worked out from the hour source
         * and passed through DebouncedLiveData with [interval] and [timeUnit].
         */
        override fun createTransformation(mapViewContextLiveData: LiveData2<FrameContext?>): LiveData2<Float?> =
            DebouncedLiveData(
                timeout = interval,
                timeUnit = timeUnit,
                source = hourOfTheDaySource.compose { hourOfDay ->
                    brightness(
                        morning = morning,
                        evening = evening,
                        duration = duration,
                        hourOfDay = hourOfDay
                    )
                }
            )

        /**
         * The fields are written in the same order the parcel constructor reads them, and the time
         * unit is stored as its ordinal.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(morning)
            parcel.writeFloat(evening)
            parcel.writeFloat(duration)
            parcel.writeLong(interval)
            parcel.writeInt(timeUnit.ordinal)
            parcel.writeParcelable(hourOfTheDaySource, flags)
        }

        override fun describeContents() = 0
    }

    /**
     * The phase comes from the sun's altitude. [minAngle] and [maxAngle] are compared with an
     * altitude in radians.
     */
    data class SolarAltitude(
        val minAngle: Float,
        val maxAngle: Float,
        val interval: Long = 30,
        val timeUnit: TimeUnit = TimeUnit.SECONDS,
        val epochTimestampSecondsSource: EpochTimestampSecondsSource = EpochTimestampSecondsSource.Current,
    ) : ColorTransformationMode() {
        /**
         * The order here must mirror writeToParcel, and the TimeUnit is restored by its ordinal.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readLong(),
            TimeUnit.values()[parcel.readInt()],
            parcel.readParcelable<EpochTimestampSecondsSource>(EpochTimestampSecondsSource::class.java.classLoader) as EpochTimestampSecondsSource
        )

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SolarAltitude> = object : Parcelable.Creator<SolarAltitude> {
                override fun createFromParcel(parcel: Parcel): SolarAltitude = SolarAltitude(parcel)

                override fun newArray(size: Int) = arrayOfNulls<SolarAltitude>(size)
            }

            // Approximate solar altitude in radians, from the declination over the year and the hour angle at the location.
            fun solarAltitude(epochTimestampSeconds: Double, location: GeographicCoordinate): Double {
                // This is the fraction of the UTC day already past, in [0, 1). For example, 43200
                // s into a day gives 0.5.
                val day = epochTimestampSeconds % 86400.0 / 86400.0
                // This is the time into the current cycle after the fixed offset. The same
                // constant is the period used in the next line to turn it into an angle.
                val year = (epochTimestampSeconds - 1703215680) % 31558149.54
                val angularYear = year / 31558149.54 * Math.PI * 2
                // The declination swings between -23.44° and +23.44° along a cosine, and it is at
                // -23.44° when the angle is 0.
                val declination = Math.toRadians(-23.44) * cos(angularYear)
                // This hour angle is 0 when the day fraction is 0.5 at longitude 0, and it moves
                // forward by the longitude in radians.
                val angularDay = (day - 0.5) * Math.PI * 2 + Math.toRadians(location.longitude)
                // For example, with an hour angle of 0 this reduces to asin(cos(lat - decl)), so a
                // latitude equal to the declination gives π/2.
                val altitude = asin(sin(declination) * sin(Math.toRadians(location.latitude)) + cos(declination) * cos(Math.toRadians(location.latitude)) * cos(angularDay))
                return altitude
            }
        }

        /**
         * The debounced timestamp is paired with the latest frame context. A null context, or one
         * that is not a viewport context, gives null.
         */
        override fun createTransformation(mapViewContextLiveData: LiveData2<FrameContext?>): LiveData2<Float?> =
            DebouncedLiveData(
                    timeout = interval,
                    timeUnit = timeUnit,
                    source = epochTimestampSecondsSource
                ).combine(
                mapViewContextLiveData
            ).map { (epochTimestampSeconds, frameContext) ->
                frameContext?.asViewportContext()?.let { viewportContext ->
                    val position = viewportContext.boundsCentre
                    val projection = viewportContext.projection
                    // The altitude is computed for the map center, not for the device position.
                    val renderedPosition = projection.unproject(position)
                    val altitude = solarAltitude(
                        epochTimestampSeconds = epochTimestampSeconds,
                        location = renderedPosition
                    )
                        .toFloat()
                    // The altitude is scaled to [0, 1] between the two angles, clamped, and
                    // inverted, so a high sun gives 0. For example, min -0.1, max 0.1 and altitude
                    // 0 give 1-0.5 = 0.5.
                    1 - min(
                        max(
                            ((altitude - minAngle) / (maxAngle - minAngle)),
                            0F
                        ),
                        1F
                    )
                }
            }

        /**
         * The write order matches the parcel constructor.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(minAngle)
            parcel.writeFloat(maxAngle)
            parcel.writeLong(interval)
            parcel.writeInt(timeUnit.ordinal)
            parcel.writeParcelable(epochTimestampSecondsSource, flags)
        }

        override fun describeContents() = 0
    }

    /**
     * Turns the frame-context stream into the phase stream for this mode.
     */
    abstract fun createTransformation(mapViewContextLiveData: LiveData2<FrameContext?>): LiveData2<Float?>
}
