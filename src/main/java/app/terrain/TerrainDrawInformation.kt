package app.terrain

import io.attractions.maplayr.openGLLayer.texturemanagement.MainThreadTileTicket
import tiles.ColorTransformationTicket
import tiling.TileSource
import io.attractions.maplayr.model.color.Color4
import io.attractions.maplayr.model.opengl.level.TerrainId

/**
 * Everything needed to draw one terrain in a frame; zIndex sets the drawing order and
 * currentZPosition groups terrains sharing a height.
 */
data class TerrainDrawInformation(
    val terrainId: TerrainId,
    val tileSource: TileSource,
    val zIndex: Int,
    val currentZPosition: Double,

    /**
     * Alpha of the terrain; the shapes and markers drawn on it use it as well.
     */
    val alpha: Float,
    /**
     * Alpha of the layer.
     */
    val layerAlpha: Float,
    val mixColor: Color4,
    val tileColorTransformation: ColorTransformationTicket?,
    val backgroundColor: Color4,
    val tilesToDraw: List<TileDrawingInformation>,
    val preloadedTileTickets: List<MainThreadTileTicket.Available>
)
