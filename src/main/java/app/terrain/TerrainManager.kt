/*
 * Draws one frame of terrains in z-position order, and draws the path shapes and location markers
 * that belong to each terrain on top of it. draw sorts the terrain descriptions by zIndex and
 * groups them by currentZPosition. For each group it draws every terrain's tiles through
 * TerrainRenderer, then the shapes for each terrain id, then the location markers, and during the
 * last group it also draws the marker picture. Outline meshes are built on demand for each subpath
 * and kept in shapeCache between frames. At the end of draw, cached entries whose subpath is no
 * longer among the frame's path styles have their mesh released.
 */
package app.terrain

import mapoverlay.MarkerDrawer
import android.content.Context
import android.util.Log
import app.map.marker.AnimatingLocationMarkerRenderer
import io.attractions.maplayr.context.MapViewBackgroundDrawContext
import io.attractions.maplayr.context.MapViewFrameContext
import io.attractions.maplayr.model.color.Color4
import io.attractions.maplayr.model.opengl.level.TerrainId
import io.attractions.maplayr.model.routes.Path2
import io.attractions.utils.UnsynchronizedLazy
import mesh.Mesh
import memory.GarbageCollector
import render.shader.TerrainShader
import shape.MeshAndRootTile
import shape.OutlineMesher
import shape.ShapeLayerRenderer
import interpolation.ColorInterpolator

class TerrainManager(
    private val garbageCollector: GarbageCollector,
    private val context: Context
) {

    /**
     * Built on first access, which is the first draw. If construction fails, the error message is
     * logged under "MapSDKTerrain" and the exception is rethrown, so that draw fails instead of
     * continuing without a shader.
     */
    private val shader by UnsynchronizedLazy {
        try {
            TerrainShader(context)
        } catch (e: Exception) {
            Log.e("MapSDKTerrain", e.message.toString())
            throw e
        }
    }
    /**
     * Unit quad shared by every tile. Each vertex is four floats: x and y, then texture u and v.
     * This matches the 16-byte stride and the byte offsets 0 and 8 that TerrainRenderer uses. The
     * indices form the triangles (0,1,2) and (0,2,3), which cover the square from (0,0) to (1,1).
     */
    private val terrainTileMesh: Mesh = Mesh(
        garbageCollector,
        floatArrayOf(
            0f, 0f, 0f, 0f,
            0f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
            1f, 0f, 1f, 0f
        ),
        shortArrayOf(0, 1, 2, 0, 2, 3)
    )
    private val shapeDrawer = ShapeLayerRenderer(context)
    private val overlayDrawer = AnimatingLocationMarkerRenderer(
        garbageCollector,
        context,
    )
    private val markerDrawer = MarkerDrawer(garbageCollector, context)
    /**
     * Outline meshes keyed by subpath and reused across frames. Removal at the end of draw
     * compares the keys against the path-style subpaths only.
     */
    private val shapeCache = mutableMapOf<Path2.Subpath, MeshAndRootTile>()

    /**
     * Draws the terrain
     */
    fun draw(mapViewBackgroundDrawContext: MapViewBackgroundDrawContext) {
        // sortedWith is stable, and groupBy keeps keys in first-seen order. Groups therefore
        // follow the lowest zIndex each z position holds. Example: zIndex 0 at z 2.0, zIndex 1 at
        // z 0.0 and zIndex 2 at z 2.0 give the group 2.0 -> [0, 2] first, then 0.0 -> [1].
        val terrainsToDraw = mapViewBackgroundDrawContext.terrainsToDraw
            .sortedWith(TerrainManager.ZIndexComparator())
            .groupBy { it.currentZPosition }

        // Each subpath of a style becomes its own entry, so a style with three subpaths yields
        // three shapes that share its color and width.
        val pathStylesShapeToDraw = mapViewBackgroundDrawContext.shapes.flatMap { style ->
            style.path.subpaths.map {
                ShapeToDraw(it, style.color, style.width)
            }
        }

        // Journey legs are flattened the same way, and these shapes are appended after the
        // path-style shapes.
        val journeyShapesToDraw = mapViewBackgroundDrawContext.animatingJourneys.values.flatMap { journey ->
            journey.legs.flatMap { leg ->
                leg.pathStyle.flatMap { style ->
                    style.path.subpaths.map {
                        ShapeToDraw(it, style.color, style.width)
                    }
                }
            }
        }

        val shapesToDraw = pathStylesShapeToDraw + journeyShapesToDraw

        // Shapes are matched to terrains by the subpath's own terrain id. A shape whose id matches
        // no terrain in this frame is not drawn.
        val shapesToDrawByTerrainId = shapesToDraw.groupBy { it.subpath.terrainId }
        // A marker's terrain is found by scanning every level of every building for its levelId,
        // once per marker. If no level matches, the marker falls back to TerrainId.Default.
        val locationMarkersByTerrainId = mapViewBackgroundDrawContext.animatingLocationMarkers.groupBy { locationMarker ->
            mapViewBackgroundDrawContext.buildings
                .flatMap { it.levels }
                .firstOrNull { it.id == locationMarker.levelId }
                ?.terrainId ?: TerrainId.Default
        }

        // Within a z-position group, all tiles are drawn before any shape, and shapes are drawn
        // before location markers. The next group is then drawn over everything in this one.
        terrainsToDraw.entries.forEachIndexed { index, (_, terrainDrawInformationList) ->
            terrainDrawInformationList.forEach { terrainDrawInformation ->

                // Draws the tiles of the terrain
                TerrainRenderer.draw(
                    shader,
                    mapViewBackgroundDrawContext,
                    terrainTileMesh,
                    terrainDrawInformation
                )
            }

            // Shapes are looked up by terrain id, so two entries in a group that share an id draw
            // the same shapes twice.
            terrainDrawInformationList.forEach { terrainDrawInformation ->
                shapesToDrawByTerrainId[terrainDrawInformation.terrainId]
                    ?.let { shapesToDraw ->
                        // Draw the shapes on the terrain
                        drawShapes(
                            TerrainManager.TerrainShapesDrawingInformation(
                                terrainDrawInformation.terrainId,
                                terrainDrawInformation.currentZPosition,
                                terrainDrawInformation.mixColor,
                                terrainDrawInformation.alpha,
                                shapesToDraw
                            ),
                            mapViewBackgroundDrawContext
                        )
                    }
            }

            // Draws the markers once, after the last z-position group.
            if(index == terrainsToDraw.size-1) {
                // This runs only in the last group: after that group's shapes and before its
                // location markers.
                markerDrawer.draw(mapViewBackgroundDrawContext.mapLayersPicture)
            }

            // return@forEach skips only a terrain that has no markers; the loop carries on with
            // the rest.
            terrainDrawInformationList.forEach { terrainDrawInformation ->
                val overlaysToDraw =
                    locationMarkersByTerrainId[terrainDrawInformation.terrainId] ?: return@forEach
                overlayDrawer.drawAll(
                    mapViewBackgroundDrawContext,
                    terrainDrawInformation.currentZPosition,
                    terrainDrawInformation.alpha,
                    overlaysToDraw
                )
            }
        }

        // release cached shapes whose subpaths are no longer among the path styles
        val allShapesToDraw = pathStylesShapeToDraw.map { it.subpath }
        // minus builds a new set, so the loop below removes entries without iterating over the
        // map's live key set.
        val shapeCacheRemove = shapeCache.keys.minus(allShapesToDraw.toSet())
        shapeCacheRemove.forEach {
            // remove returns null when there was no entry, and the mesh is released only when
            // there was one.
            shapeCache.remove(it)?.mesh?.release()
        }
    }

    /**
     * Draws every shape of one terrain using that terrain's mix color, alpha and z position.
     */
    private fun drawShapes(
        terrain: TerrainShapesDrawingInformation,
        mapViewBackgroundDrawContext: MapViewFrameContext.Factory.FrameContext
    ) {
        terrain.shapesToDraw.forEach { shape ->
            drawShape(
                mapViewBackgroundDrawContext,
                shape.subpath,
                shape.color,
                shape.strokeWidth,
                terrain.mixColor,
                terrain.alpha,
                terrain.zPosition
            )
        }
    }

    private fun drawShape(
        drawContext: MapViewFrameContext.Factory.FrameContext,
        subpath: Path2.Subpath,
        color: Color4,
        strokeWidth: Float,
        mixColor: Color4,
        alpha: Float,
        zPosition: Double
    ) {
        // Each RGB channel is combined with the mix color's channel by ColorInterpolator, weighted
        // by the mix color's alpha. The stroke alpha is multiplied by the terrain alpha. Example:
        // a stroke alpha of 0.8 on a terrain with alpha 0.5 gives 0.4.
        val adaptedColor = Color4(
            ColorInterpolator.interpolate(
                color.red,
                mixColor.red,
                mixColor.alpha
            ),
            ColorInterpolator.interpolate(
                color.green,
                mixColor.green,
                mixColor.alpha
            ),
            ColorInterpolator.interpolate(
                color.blue,
                mixColor.blue,
                mixColor.alpha
            ),
            color.alpha * alpha
        )
        // The mesh is built only on the first use of a subpath. Color and stroke width are passed
        // at draw time, so changing them reuses the cached mesh.
        val meshAndRootTile = shapeCache.getOrPut(subpath) { OutlineMesher.buildMesh(garbageCollector, subpath) }
        shapeDrawer.draw(
            drawContext,
            meshAndRootTile,
            strokeWidth,
            adaptedColor,
            zPosition
        )
    }

    /**
     * Bundles a terrain's mix color, alpha and z position with its shapes so that drawShapes can
     * apply them to each shape.
     */
    private data class TerrainShapesDrawingInformation(
        val terrainId: TerrainId,
        val zPosition: Double,
        val mixColor: Color4,
        val alpha: Float,
        val shapesToDraw: List<ShapeToDraw>
    )

    private data class ShapeToDraw(
        val subpath: Path2.Subpath,
        val strokeColor: Int?,
        val strokeWidth: Float
    ) {

        /**
         * Computed once at construction. A null strokeColor falls back to the shared defaultColor.
         */
        val color = if (strokeColor != null) {
            Color4(strokeColor)
        } else {
            defaultColor
        }

        companion object {
            private val defaultColor = Color4(0xFFFFFFFF.toInt())
        }
    }

    /**
     * Orders ascending by zIndex. compareValues avoids the overflow that subtracting two Ints
     * could cause.
     */
    private class ZIndexComparator : Comparator<TerrainDrawInformation> {

        override fun compare(a: TerrainDrawInformation, b: TerrainDrawInformation) =
            compareValues(a.zIndex, b.zIndex)
    }
}
