/*
 * Turns a media id into a runtime map through the map type's primitive parsing, then checks what
 * that map carries. For a tiled manifest, that is its default terrain's root tile block, zoom
 * limit and background colour, plus its colour and lights modes. An unknown item or an unloadable
 * bundle yields nothing. Both tests go through the same helper, so every call parses the id
 * afresh.
 */
package cynelia.com.occasio

import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.data.individual.map.MapType
import cynelia.com.occasio.update_notifications.UpdatableSet
import io.attractions.maplayr.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.maplayr.model.opengl.colortransformation.LightsMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The map a map view's "map" property names: a media item of the app's data holding either a
 * map bundle or the media manifest of a tiled map.
 */
@RunWith(RobolectricTestRunner::class)
class MapMediaTest {

    /**
     * The creator's result is cast to MapType, and each call passes its own new UpdatableSet; a
     * null result means the media item gives no map.
     */
    private fun map(mediaId: String) =
        (MapType.CREATOR.withPrimitive(PrimitiveWrapper.String(mediaId)) as MapType).getRuntimeMap(UpdatableSet())

    @Test
    fun aTiledMapsManifestGivesTheRootTilesOfItsBoundsAtItsLeastZoomAndItsLighting() {
        val map = map("park-tiles")!!
        assertEquals("16.32745.21794", map.defaultTerrain.rootIndices.origin.toString())
        // The root block is 2 by 2 tiles, counted from the origin checked above.
        assertEquals(2, map.defaultTerrain.rootIndices.width)
        assertEquals(2, map.defaultTerrain.rootIndices.height)
        assertEquals(18, map.defaultTerrain.maxZoomLevel)
        assertEquals(0xffa0c080.toInt(), map.defaultTerrain.mapBackgroundColor)
        val mode = map.colorTransformationMode as ColorTransformationMode.TimeOfDay
        assertEquals(19.5f, mode.evening)
        assertEquals(0.5f, (map.lightsMode as LightsMode.ColorTransformationPhaseRange).phaseRange.lower)
    }

    @Test
    fun anUnknownMediaItemOrABundleThatCannotLoadGivesNoMap() {
        assertNull(map("no-such-map"))
        // Both an id with no media item and a bundle that fails to load come back as null rather
        // than throwing.
        assertNull(map("broken-map"))
    }
}
