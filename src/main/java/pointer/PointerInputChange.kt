@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package pointer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.ConsumedData
import androidx.compose.ui.input.pointer.HistoricalChange
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerType

/**
 * One pointer's state between its previous and current event. Consumption is the only mutable
 * state, and copies made by copy share it.
 */
class PointerInputChange(
    /**
     * The unique id of the pointer being tracked
     */
    val id: PointerId,

    /**
     * The time of the current event being processed
     */
    val uptimeMillis: Long,

    /**
     * The current position of the pointer
     */
    val position: Offset,

    /**
     * Whether or not a pointer is currently touching the screen
     */
    val pressed: Boolean,

    /**
     * The pressure the user is exerting on the screen
     */
    val pressure: Float,

    /**
     * The timestamp of the previous event this pointer was reported in
     */
    val previousUptimeMillis: Long,

    /**
     * The position of the previous event this pointer was reported in
     */
    val previousPosition: Offset,

    /**
     * Whether or not the pointer was pressed in the previous event
     */
    val previousPressed: Boolean,
    isInitiallyConsumed: Boolean,

    /**
     * The type of object being tracked
     */
    val type: PointerType = PointerType.Unknown,

    /**
     * The scroll delta of mouse events
     */
    val scrollDelta: Offset = Offset.Zero
) {

    /**
     * The original position of the pointer, carried over by [copy]
     */
    var originalPosition: Offset = Offset.Zero
        private set
    /**
     * Both flags start from the same constructor argument, so a change created consumed reports
     * isConsumed until replaced.
     */
    private var consumption = ConsumedData(isInitiallyConsumed, isInitiallyConsumed)
    /**
     * Null means no history was supplied; the historical getter turns it into an empty list.
     */
    private var historicalChanges: List<HistoricalChange>? = null

    constructor(
        id: PointerId,
        uptimeMillis: Long,
        position: Offset,
        pressed: Boolean,
        pressure: Float,
        previousUptimeMillis: Long,
        previousPosition: Offset,
        previousPressed: Boolean,
        isInitiallyConsumed: Boolean,
        type: PointerType,
        historical: List<HistoricalChange>,
        scrollDelta: Offset,
        originalPosition: Offset
    ) : this(
        id,
        uptimeMillis,
        position,
        pressed,
        pressure,
        previousUptimeMillis,
        previousPosition,
        previousPressed,
        isInitiallyConsumed,
        type,
        scrollDelta
    ) {
        // Set after the primary constructor runs, which leaves history null and originalPosition
        // at Offset.Zero.
        historicalChanges = historical
        this.originalPosition = originalPosition
    }

    /**
     * Historical position information, in chronological order, between [previousPosition]
     * and [position].
     *
     * This will not `null`. It will be empty if there is no historical information.
     */
    val historical: List<HistoricalChange>
        get() = historicalChanges ?: listOf()

    /**
     * `true` when [consume] has been called on this change.
     */
    val isConsumed: Boolean
        get() = consumption.positionChange || consumption.downChange

    /**
     * Consumes all remaining changes for this pointer in this event.
     */
    fun consume() {
        // Sets both flags; isConsumed is true if either flag is set.
        consumption.positionChange = true
        consumption.downChange = true
    }

    /**
     * Copies data from this [PointerInputChange] to produce a new instance, allowing
     * arguments to override values from this instance. The consumption state of this
     * instance is carried forward to the new instance.
     */
    fun copy(
        id: PointerId = this.id,
        uptimeMillis: Long = this.uptimeMillis,
        position: Offset = this.position,
        originalPosition: Offset = this.originalPosition,
        pressed: Boolean = this.pressed,
        pressure: Float = this.pressure,
        previousUptimeMillis: Long = this.previousUptimeMillis,
        previousPosition: Offset = this.previousPosition,
        previousPressed: Boolean = this.previousPressed,
        type: PointerType = this.type,
        historical: List<HistoricalChange> = this.historical,
        scrollDelta: Offset = this.scrollDelta
    ) = PointerInputChange(
        id,
        uptimeMillis,
        position,
        pressed,
        pressure,
        previousUptimeMillis,
        previousPosition,
        previousPressed,
        false,
        type,
        historical,
        scrollDelta,
        originalPosition
    ).also {
        // The copy is built unconsumed, then given this instance's consumption object, so
        // consuming either instance is seen by both.
        it.consumption = consumption
    }

    /**
     * Produces an instance representing a change to a pointer from a previous event to this
     * one. The consumption state of the previous instance is carried forward to the new
     * instance.
     */
    fun copyForMove(
        id: PointerId = this.id,
        uptimeMillis: Long = this.uptimeMillis,
        position: Offset = this.position,
        pressed: Boolean = this.pressed,
        previousUptimeMillis: Long = this.previousUptimeMillis,
        previousPosition: Offset = this.previousPosition,
        previousPressed: Boolean = this.previousPressed,
        type: PointerType = this.type,
        historical: List<HistoricalChange>,
        scrollDelta: Offset = this.scrollDelta
    ): PointerInputChange {
        // Pressure and originalPosition always come from this instance here, and historical has no
        // default, so the caller must supply it.
        return copy(
            id = id,
            uptimeMillis = uptimeMillis,
            position = position,
            pressed = pressed,
            pressure = this.pressure,
            previousUptimeMillis = previousUptimeMillis,
            previousPosition = previousPosition,
            previousPressed = previousPressed,
            type = type,
            historical = historical,
            scrollDelta = scrollDelta
        )
    }

    /**
     * originalPosition is not included in this text.
     */
    override fun toString(): String {
        return "PointerInputChange(" +
            "id=$id, " +
            "uptimeMillis=$uptimeMillis, " +
            "position=$position, " +
            "pressed=$pressed, " +
            "pressure=$pressure, " +
            "previousUptimeMillis=$previousUptimeMillis, " +
            "previousPosition=$previousPosition, " +
            "previousPressed=$previousPressed, " +
            "isConsumed=$isConsumed, " +
            "type=$type, " +
            "historical=$historical," +
            "scrollDelta=$scrollDelta" +
            ")"
    }
}
