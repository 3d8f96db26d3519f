/*
 * Forwards a manual location to the shared LocationSource, which republishes state to every active
 * subscription at once; null clears it.
 */
package locationinput

import locationmodel.LocationUpdate
import locationservice.LocationSource

/**
 * A location set by hand (a deep link's override) replaces the device's fixes for every request
 * until it is set back to null.
 */
object ManualLocationInput {
    @JvmStatic
    fun setLocation(location: LocationUpdate?) {
        LocationSource.getInstance().setManualLocation(location)
    }
}
