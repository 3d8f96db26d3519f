package app.map.marker

import locationmodel.LocationUpdate
import io.attractions.maplayr.model.color.Color4

/**
 * One location to draw this frame, with its colour and whether it is still animating.
 */
data class AnimatingLocationMarker(
    val location: LocationUpdate,
    val color4: Color4,
    val isAnimating: Boolean,
    /** The building level the location is on; null is the default terrain. */
    val levelId: String? = null,
)
