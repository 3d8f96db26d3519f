/*
 * Tests the scheduler's combinators over a simple time type. Unit has Day and Hour, and At counts
 * hours from day 0 as a Schedulable. The test schedule intersects a season with the union of a
 * daily opening period and a limited set of evening events. A helper iterates a schedule from a
 * RangeCursor, which can run forward or backward over a span or from a single time. It collects at
 * most 20 ranges as text of the form "[d35 10h, d35 18h]".
 */
package io.attractions.scheduler

import android.app.Application
import android.os.Parcel
import io.attractions.scheduler.schedules.Schedule
import io.attractions.scheduler.schedules.ScheduleIntersection
import io.attractions.scheduler.schedules.ScheduleLimit
import io.attractions.scheduler.schedules.SchedulePeriod
import io.attractions.scheduler.schedules.ScheduleRange
import io.attractions.scheduler.schedules.ScheduleUnion
import io.attractions.scheduler.types.GenericPeriod
import io.attractions.scheduler.types.Period
import io.attractions.scheduler.types.Range
import io.attractions.scheduler.types.RangeCursor
import io.attractions.scheduler.types.Schedulable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Units of [At], as the app's date-times count them. */
enum class Unit : Period.Type {
    /**
     * Written to a parcel as its ordinal.
     */
    Day, Hour;

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(ordinal)
}

/**
 * A time in hours from day 0 (the app's DateTimeType waits on the script value types): periods add
 * counts, withCount sets a field, withPeriodFrom steps whole periods towards a point.
 */
class At(val hours: Int) : Schedulable<At, Unit> {
    override fun compareTo(other: At) = hours.compareTo(other.hours)
    override fun types() = Unit.values().toList()
    /**
     * Day gives whole days and any other type gives the hour of the day: 50 hours gives day 2,
     * hour 2.
     */
    override fun countOf(type: Period.Type) = if (type == Unit.Day) hours / 24 else hours % 24
    /**
     * Sets one field and keeps the other: At(50) with Hour 7 gives 48 + 7 = 55, and with Day 3
     * gives 72 + 2 = 74.
     */
    override fun withCount(type: Period.Type, count: Int) =
        At(if (type == Unit.Day) count * 24 + hours % 24 else hours / 24 * 24 + count)
    override fun withPeriod(period: Period<*>) = At(hours + length(period))
    /**
     * Steps whole periods from here to the last step at or before `to`: from 10 with a 24-hour
     * period towards 60 gives 10 + 2 × 24 = 58; towards 0, floorDiv(−10, 24) = −1 gives −14.
     */
    override fun withPeriodFrom(period: Period<*>, to: Schedulable<*, *>) =
        At(hours + Math.floorDiv((to as At).hours - hours, length(period)) * length(period))
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(hours)
    /**
     * Produces the day and hour text used by the expected strings in the tests, such as "d35 10h".
     */
    override fun toString() = "d${hours / 24} ${hours % 24}h"

    /**
     * Period length in hours: each Day count adds 24 and each Hour count adds 1, so a period of
     * one day is 24.
     */
    private fun length(period: Period<*>) = period.types().sumOf {
        period.countOf(it as Period.Type) * if (it == Unit.Day) 24 else 1
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScheduleTest {
    /**
     * at gives hours from day 0, period builds a GenericPeriod from type and count pairs, and
     * range gives a fixed range within one day.
     */
    private fun at(day: Int, hour: Int) = At(day * 24 + hour)
    private fun period(vararg counts: Pair<Unit, Int>) = GenericPeriod<Unit>(hashMapOf(*counts))
    private fun range(day: Int, from: Int, to: Int) = ScheduleRange<At, Unit>(Range(at(day, from), at(day, to)))

    /** As ScheduleType builds an app definition's opening hours: a season, open 10:00 to 18:00
     * daily, and the last evening event in view. */
    private val schedule = ScheduleIntersection<At, Unit>(listOf(
        ScheduleRange(Range(at(30, 0), at(60, 0))),
        ScheduleUnion<At, Unit>(listOf(
            SchedulePeriod(at(5, 10), period(Unit.Day to 1), period(Unit.Hour to 0), period(Unit.Hour to 18)),
            ScheduleLimit(ScheduleUnion<At, Unit>(listOf(range(40, 19, 23), range(50, 19, 23))), false, 0, 1)))))

    /**
     * A schedule that gives no iterator for the cursor yields an empty list; otherwise up to 20
     * ranges are taken.
     */
    private fun ranges(cursor: RangeCursor<At, Unit>, of: Schedule<At, Unit> = schedule): List<String> {
        val iterator = of.iterator(cursor) ?: return emptyList()
        return generateSequence { if (iterator.hasNext()) iterator.next().toString() else null }.take(20).toList()
    }

    @Test
    fun containmentOverlapsAndNextRangesForwardAndBackward() {
        // Noon on day 35 is inside the season and inside opening hours, so the single point meets
        // that day's 10h to 18h.
        assertEquals(listOf("[d35 10h, d35 18h]"), ranges(RangeCursor(at(35, 12), at(35, 12))))
        // 20h on day 35 is after closing, with no event that day, and day 20 is before the season:
        // neither meets a range.
        assertEquals(listOf<String>(), ranges(RangeCursor(at(35, 20), at(35, 20))))
        assertEquals(listOf<String>(), ranges(RangeCursor(at(20, 12), at(20, 12))))

        // From d49 to d51, the daily openings on days 49 and 50 appear, plus the d50 event; the
        // limit keeps only the last event, not the d40 one.
        assertEquals(listOf("[d49 10h, d49 18h]", "[d50 10h, d50 18h]", "[d50 19h, d50 23h]"),
            ranges(RangeCursor(at(49, 0), at(51, 0))))
        // With false the cursor runs backward, giving the same ranges in reverse order.
        assertEquals(listOf("[d50 19h, d50 23h]", "[d50 10h, d50 18h]", "[d49 10h, d49 18h]"),
            ranges(RangeCursor(at(51, 0), at(49, 0), false)))
        assertEquals(listOf("[d50 19h, d50 23h]"), ranges(RangeCursor(at(39, 0), at(51, 0))).filter { "19h" in it })

        // From d35 19h forward the next range is day 36's opening; from d35 9h backward it is day
        // 34's.
        assertEquals("[d36 10h, d36 18h]", ranges(RangeCursor(at(35, 19), true)).first())
        assertEquals("[d34 10h, d34 18h]", ranges(RangeCursor(at(35, 9), false)).first())
        // After d59 19h the next opening would be day 60 at 10h, past the season's end at d60 0h,
        // so nothing follows.
        assertEquals(listOf<String>(), ranges(RangeCursor(at(59, 19), true)))
    }

    @Test
    fun aLimitCountsFromEitherEndAndAMissedScheduleGivesNoRanges() {
        val events = ScheduleUnion<At, Unit>(listOf(range(40, 19, 23), range(45, 19, 23), range(50, 19, 23)))
        // Counting from the start, skipping 1 and taking 1 gives the second event, d45; counting
        // from the end and taking 2 gives the last two, d45 and d50.
        assertEquals(listOf("[d45 19h, d45 23h]"), ranges(RangeCursor(at(0, 0), true), ScheduleLimit(events, true, 1, 1)))
        assertEquals(listOf("[d45 19h, d45 23h]", "[d50 19h, d50 23h]"),
            ranges(RangeCursor(at(0, 0), true), ScheduleLimit(events, false, 0, 2)))
        // A cursor at d35 noon never meets the d40 event, so the limited schedule gives no ranges.
        assertEquals(listOf<String>(), ranges(RangeCursor(at(35, 12), at(35, 12)), ScheduleLimit(range(40, 19, 23), true, 0, 1)))
    }
}
