/*
 * Loads the shipped park bundle from assets and checks what it declares: root tile range, maximum
 * zoom, tile bitmaps, the castle's auxiliary terrain, building levels, colour and lights modes,
 * and the path network. A map view is then polled until its four root tiles carry textures. A
 * second test writes a manifest with no extent and expects the load to be refused.
 */
package io.attractions.maplayr

import android.app.Application
import io.attractions.maplayr.model.map.MapBundleException
import io.attractions.maplayr.model.map.RuntimeMap
import io.attractions.maplayr.model.map.tile.TileIndex
import io.attractions.maplayr.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.maplayr.model.opengl.colortransformation.LightsMode
import io.attractions.maplayr.model.opengl.level.TerrainId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import terrain.TileBundle
import tiling.TileRange
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MapBundleTest {
    @Test
    fun theShippedBundleLoadsItsTerrainsTexturesAndModesAndAMapViewDrawsItsTiles() {
        val map = RuntimeMap(MapFixture.assetBundle())
        // Compared as strings: a 2 by 2 range of zoom-16 tiles whose first index is (32745,
        // 21794).
        assertEquals(TileRange(TileIndex(16, 32745, 21794), 2, 2).toString(), map.defaultTerrain.rootIndices.toString())
        assertEquals(18, map.defaultTerrain.maxZoomLevel)
        val tile = map.defaultTerrain.bitmapTileSource(TileIndex(16, 32745, 21794))
        assertEquals(256, tile.color!!.width)
        // The zoom-17 tile at twice those x and y, a child of the first root tile, has no colour
        // bitmap in the bundle.
        assertEquals(null, map.defaultTerrain.bitmapTileSource(TileIndex(17, 65490, 43588)).color)
        assertNotNull(map.auxiliaryTerrains[TerrainId.Auxiliary("castle1")]!!.bitmapTileSource(TileIndex(16, 32745, 21794)).color)
        assertEquals(listOf("castle-0", "castle-1"), map.buildings.single().levels.map { it.id })
        assertEquals(7f, (map.colorTransformationMode as ColorTransformationMode.TimeOfDay).morning)
        assertEquals(0.5f, (map.lightsMode as LightsMode.ColorTransformationPhaseRange).phaseRange.lower)
        assertNotNull(map.pathNetwork)

        val mapView = MapFixture.mapView()
        var frame = mapView.drawFrame()!!
        // The texture thread uploads the tiles and hands them back on the main thread.
        repeat(200) {
            if (frame.terrainsToDraw.single().tilesToDraw.size == 4) return@repeat
            Thread.sleep(10)
            MapFixture.idle()
            frame = mapView.drawFrame()!!
        }
        // All four root tiles must end with a colour texture, not just be listed for drawing.
        assertEquals(4, frame.terrainsToDraw.single().tilesToDraw.count { it.ticket.openGLTextureTile.color != null })
    }

    @Test
    fun aManifestWithoutItsExtentIsRefused() {
        val folder = Files.createTempDirectory("bundle").toFile()
        // The manifest holds only map and version keys, with no extent.
        File(folder, "manifest.json").writeText("""{"map": "6f0c2a9e-3b1d-4c7a-9e2f-5a1b8c3d4e01", "version": "6f0c2a9e-3b1d-4c7a-9e2f-5a1b8c3d4e02"}""")
        val error = runCatching { RuntimeMap(TileBundle.FileFolderBundle(folder.path)) }.exceptionOrNull()
        // The load must fail with a MapBundleException whose message reports the JSON error.
        assertTrue(error is MapBundleException && error.msg.startsWith("JSONException"))
    }
}
