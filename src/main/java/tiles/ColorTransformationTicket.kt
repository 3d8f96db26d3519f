/*
 * Ties a colour transformation to the GL texture that holds its lookup data, for use on the main
 * thread.
 */
package tiles

import terrain.ColorTransformation
import texture.GlTexture
import tickets.Ticket

/**
 * A main-thread claim on the lookup texture of a colour transformation, for the frames that draw
 * with it.
 */
class ColorTransformationTicket(
    val colorTransformation: ColorTransformation,
    val ticket: GlTexture,
) : Ticket() {
    /**
     * The same value as ticket, under a second name.
     */
    val texture: GlTexture get() = ticket

    /**
     * The text shows the transformation and the GL texture name.
     */
    override fun toString() = "ColorTransformationTicket.$colorTransformation.${ticket.id}"
}
