package texture

/** The name of a GL texture. */
data class GlTexture(val id: Int)
