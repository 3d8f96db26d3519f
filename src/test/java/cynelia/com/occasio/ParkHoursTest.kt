/*
 * Exercises the app's schedule handling in two ways. The first test launches the start screen,
 * fires the home fragment's "park_hours" event and reads the texts it displays. The second feeds
 * schedule JSON straight to the schedule type's creator to see how bad input fails. A malformed
 * structure surfaces as CorruptPrimitive, while text that is not JSON at all surfaces as
 * IncorrectPrimitiveType.
 */
package cynelia.com.occasio

import android.os.Looper
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.data.individual.ScheduleType
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The opening-hours schedule of the app definition (interface 4: a season intersected with daily
 * hours and the last of two late openings) asked through the schedule functions of its labels.
 */
@RunWith(RobolectricTestRunner::class)
class ParkHoursTest {

    @Test
    fun theScheduleFunctionsAnswerForTheOpeningHoursOfTheAppDefinition() {
        val activity = StartScreen.launch()
        StartScreen.interfaceFragment(activity, 100)!!.runEventActions("park_hours")
        // Idling the main looper lets the event's posted work and redraws finish before the texts
        // are read.
        shadowOf(Looper.getMainLooper()).idle()

        val texts = StartScreen.visibleTexts(activity.window.decorView)
        val expected = listOf(
            "Open at noon on 15 July",
            "Closed at 20:00 on 15 July",
            "Late opening on 20 August",
            "34 openings from 19 July to 20 August",
            "Closed in November",
            "3 openings on 19 and 20 August",
            "Next opening 16 July 10:00")
        // containsAll accepts the texts in any order and alongside others; the message lists
        // everything found when one is missing.
        assertTrue(texts.toString(), texts.containsAll(expected))
    }

    @Test
    fun aScheduleOfUnknownTypeOrWithARangeEndingBeforeItStartsIsCorruptAndOneNotInJsonIsNoSchedule() {
        fun schedule(json: String) = ScheduleType.CREATOR.withPrimitive(PrimitiveWrapper.String(json))
        assertThrows(CorruptPrimitive::class.java) { schedule("""{"type": "weekly"}""") }
        assertThrows(CorruptPrimitive::class.java) {
            schedule("""{"type": "range", "start": "2025-07-15 18:00:00", "end": "2025-07-15 10:00:00"}""")
        }
        assertThrows(CorruptPrimitive::class.java) {
            // A valid range inside a union does not save it: the unknown child type still makes
            // the whole schedule corrupt.
            schedule("""{"type": "union", "children": [{"type": "range", "start": "2025-07-15 10:00:00", "end": "2025-07-15 18:00:00"}, {"type": "weekly"}]}""")
        }
        // Plain text that cannot be read as JSON fails with a different exception type than
        // corrupt JSON.
        assertThrows(IncorrectPrimitiveType::class.java) { schedule("open 10 to 18") }
    }
}
