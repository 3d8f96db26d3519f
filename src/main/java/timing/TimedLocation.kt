package timing

import locationmodel.LocationUpdate

/**
 * A location as drawn at one instant, and whether it is still moving towards its latest fix.
 */
data class TimedLocation(val location: LocationUpdate, val animating: Boolean)
