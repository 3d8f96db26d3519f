/*
 * Ties a colour transformation to its lookup texture for the texture thread. Its aliases let
 * callers use the same member names as the main-thread ticket.
 */
package tiles

import terrain.ColorTransformation
import texture.GlTexture
import tickets.Ticket

/**
 * The texture thread's claim on the lookup texture of a colour transformation.
 */
class TextureFactoryColorTransformationTicket(
    val tileColorTransformation: ColorTransformation,
    val texture: GlTexture,
) : Ticket() {
    /**
     * colorTransformation and ticket are aliases for the constructor fields, so this class offers
     * both sets of names.
     */
    val colorTransformation: ColorTransformation get() = tileColorTransformation
    val ticket: GlTexture get() = texture

    /**
     * The text shows the transformation and the GL texture name.
     */
    override fun toString() = "TextureFactoryColorTransformationTicket.$tileColorTransformation.${texture.id}"
}
