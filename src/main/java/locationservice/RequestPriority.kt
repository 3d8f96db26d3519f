/*
 * Maps each priority to the LocationRequestCompat quality used to build the request.
 * LocationSource also checks for Passive to choose the passive provider.
 */
package locationservice

import androidx.core.location.LocationRequestCompat

/**
 * How precise a location request is, and so how much power it may use. Passive requests only
 * receive the fixes that other requests cause.
 */
enum class RequestPriority(internal val quality: Int) {
    HighAccuracy(LocationRequestCompat.QUALITY_HIGH_ACCURACY),
    Balanced(LocationRequestCompat.QUALITY_BALANCED_POWER_ACCURACY),
    Passive(LocationRequestCompat.QUALITY_LOW_POWER)
}
