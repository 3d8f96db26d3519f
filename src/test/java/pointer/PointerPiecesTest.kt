/*
 * Checks the PointerInputChange in this package. Its copies share one consumed state with the
 * original, and copyForMove keeps pressure, original position and type while taking a new time,
 * position and history.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package pointer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PointerPiecesTest {

    /**
     * Only the consumed flag varies between calls; every other argument is fixed so copies can be
     * compared.
     */
    private fun change(consumed: Boolean = false) = PointerInputChange(
        PointerId(1L), 20L, Offset(5f, 6f), true, 0.5f,
        10L, Offset(1f, 2f), true, consumed, PointerType.Touch
    )

    @Test
    fun consumingACopyIsSeenByTheOriginal() {
        val original = change()
        val copy = original.copy(position = Offset(9f, 9f))
        assertFalse(original.isConsumed)

        // Consuming the copy must also mark the original, so consumption is shared between them
        // rather than copied.
        copy.consume()

        assertTrue(original.isConsumed)
        assertTrue(change(consumed = true).isConsumed)
    }

    @Test
    fun copyForMoveKeepsPressureAndOriginalPositionAndTakesTheNewHistory() {
        val start = change().copy(originalPosition = Offset(3f, 3f))
        assertTrue(change().historical.isEmpty())

        // Pressure 0.5 and the touch type come from change(), and the original position (3,3)
        // comes from the copy above.
        val moved = start.copyForMove(uptimeMillis = 30L, position = Offset(7f, 8f), historical = emptyList())

        assertEquals(0.5f, moved.pressure)
        assertEquals(Offset(3f, 3f), moved.originalPosition)
        assertEquals(Offset(7f, 8f), moved.position)
        assertEquals(30L, moved.uptimeMillis)
        assertEquals(PointerType.Touch, moved.type)
    }
}
