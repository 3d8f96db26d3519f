/*
 * Checks switching building levels. TerrainController, given a target level, animates the
 * auxiliary terrain's alpha in and the master elevation down over time, and the test samples it at
 * chosen nanosecond times. Through the map view, the chosen level's terrain must be drawn at its
 * height while the scene is lowered by the same amount.
 */
package io.attractions.maplayr

import android.app.Application
import io.attractions.maplayr.model.map.RuntimeMap
import io.attractions.maplayr.model.opengl.level.TerrainController
import io.attractions.maplayr.model.opengl.level.TerrainId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LevelsTest {
    /**
     * Each test instance loads its own map from a fresh bundle path; the castle is the only
     * building and its level with index 1 is the upper floor.
     */
    private val map = RuntimeMap(MapFixture.bundle())
    private val castle = map.buildings.single()
    private val upperFloor = castle.levels.single { it.index == 1 }
    private val castle1 = TerrainId.Auxiliary("castle1")

    @Test
    fun choosingALevelFadesItsTerrainInAndLowersTheScene() {
        val controller = TerrainController()
        val start = System.nanoTime()
        controller.update(castle, upperFloor)
        // 150 ms after the update, the alpha and the master elevation are both about half their
        // end values: 0.5 of 1, and −1.5 of −3.
        val halfway = controller.getTerrainAt(start + 150_000_000)
        assertTrue(halfway.isTerrainConfigurationAnimating)
        assertEquals(0.5f, halfway.terrainConfigurations.single { it.id == castle1 }.layerAlpha, 0.05f)
        assertEquals(-1.5, halfway.masterElevation, 0.15)

        // One second in, the animation is over: the floor sits 3 above the default terrain, the
        // scene is lowered by 3, and every default-terrain layer is hidden.
        val done = controller.getTerrainAt(start + 1_000_000_000)
        assertFalse(done.isTerrainConfigurationAnimating)
        assertEquals(-3.0, done.masterElevation, 0.0)
        val floor = done.terrainConfigurations.single { it.id == castle1 }
        assertEquals(3.0, floor.elevationAboveDefaultTerrain, 0.0)
        assertEquals(1f, floor.layerAlpha)
        assertTrue(done.terrainConfigurations.filter { it.id == TerrainId.Default }.all { it.layerAlpha == 0f })
    }

    @Test
    fun theMapViewDrawsTheChosenLevelAtItsElevation() {
        val mapView = MapFixture.mapView(map)
        mapView.setBuildingLevel(castle, upperFloor)
        // The map view times the animation by the real clock, so the test sleeps before drawing
        // rather than passing a time.
        Thread.sleep(350)
        val drawn = mapView.drawFrame()!!
        val floor = drawn.terrainsToDraw.single { it.terrainId == castle1 }
        // The floor's z stays its own height of 3; lowering happens through zPositionFor, giving 3
        // + (−3) = 0 below.
        assertEquals(3.0, floor.currentZPosition, 0.0)
        // The scene is lowered by the floor's height, so the chosen floor lies on the ground plane.
        assertEquals(0.0, drawn.zPositionFor(floor.currentZPosition), 1e-9)
    }
}
