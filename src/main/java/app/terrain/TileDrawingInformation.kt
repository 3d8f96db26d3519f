/*
 * Holds one tile draw: an available texture ticket, the tile's offset and scale, and the transform
 * applied to that texture.
 */
package app.terrain

import app.geometry.matrix.Matrix3
import io.attractions.maplayr.model.geometry.vector.Vector2
import io.attractions.maplayr.openGLLayer.texturemanagement.MainThreadTileTicket

data class TileDrawingInformation(
	val ticket: MainThreadTileTicket.Available,
	val offset: Vector2,
	val scale: Float,
	val textureTransform: Matrix3,
)
