/*
 * Receives a building when the camera enters its influence area, and again when the camera leaves
 * it.
 */
package gesture

import io.attractions.maplayr.model.map.Building

/**
 * Told when the camera comes over a building's influence area and when it leaves it.
 */
interface BuildingFocusListener {
    fun buildingDidBecomeFocused(building: Building)

    fun buildingDidBecomeUnfocused(building: Building)
}
