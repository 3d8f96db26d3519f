/*
 * Sets the camera, building level and colour mode on one map view and saves its hierarchy state.
 * The state is then written to a Parcel and read back. It is restored into a second map view with
 * the same id, and a frame one second later must show the same camera, level and colour phase.
 */
package io.attractions.maplayr

import android.app.Application
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import io.attractions.maplayr.MapFixture.frame
import io.attractions.maplayr.model.map.RuntimeMap
import io.attractions.maplayr.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.maplayr.model.opengl.level.TerrainId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StateTest {
    @Test
    fun cameraLevelAndColourModeSurviveSaveAndRestore() {
        val map = RuntimeMap(MapFixture.bundle())
        val castle = map.buildings.single()
        // Both views get id 7, because Android keys saved view state by id and only a view with
        // the matching id takes it back.
        val mapView = MapFixture.mapView(map).apply { id = 7 }
        mapView.focusOnCoordinate(MapFixture.gate, span = 300.0, heading = 90.0)
        mapView.setBuildingLevel(castle, castle.levels.single { it.index == 1 })
        mapView.setColorTransformationMode(ColorTransformationMode.Fixed(0.3f))
        val camera = mapView.frame().cameraPosition

        // Writing the state into a Parcel and reading it back means anything that cannot be
        // parcelled fails here, as it would on a device.
        val saved = SparseArray<Parcelable>().also { mapView.saveHierarchyState(it) }
        val parcel = Parcel.obtain()
        parcel.writeSparseArray(saved as SparseArray<Any>)
        parcel.setDataPosition(0)
        val restored = parcel.readSparseArray<Parcelable>(javaClass.classLoader)!!

        val other = MapFixture.mapView(map).apply { id = 7 }
        other.restoreHierarchyState(restored)
        // Sampled one second ahead so that the restored level's fade is over: the scene is lowered
        // by 3 and the floor is fully opaque.
        val frame = other.frame(System.nanoTime() + 1_000_000_000)
        assertEquals(0.0, frame.cameraPosition.mapPoint.distanceTo(camera.mapPoint), 1e-12)
        assertEquals(camera.rotation, frame.cameraPosition.rotation, 1e-9)
        assertEquals(camera.elevation, frame.cameraPosition.elevation, camera.elevation * 1e-9)
        assertEquals(-3.0, frame.masterElevation, 0.0)
        assertEquals(1f, frame.terrainConfigurations.single { it.id == TerrainId.Auxiliary("castle1") }.layerAlpha)
        assertEquals(0.3f, frame.effects.colorTransformationPhase)
    }
}
