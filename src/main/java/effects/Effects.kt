package effects

/**
 * The terrain effects of one frame: the day/night phase (0 day, 1 night) and the intensity of the
 * lighting layer, each null when the map has none.
 */
data class Effects(
    val colorTransformationPhase: Float? = null,
    val lightingIntensity: Float? = null,
)
