/*
 * Drives the map screen from the start screen. openMap fires the home fragment's "park_map" event
 * and returns the map library's MapView. Each test then inspects that view (its map context, drawn
 * frames, annotation placement and tap selection) or sends links and script events to the same
 * activity. The main looper is idled after every event, since the screen and its updates are
 * posted rather than run at once.
 */
package cynelia.com.occasio

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.test.platform.app.InstrumentationRegistry
import io.attractions.maplayr.MapFixture
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import cynelia.com.occasio.javascript.action_bridges.MapZoom
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.MapViewProperties
import cynelia.com.occasio.update_notifications.DetailedObserver
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotation
import io.attractions.maplayr.MapView
import io.attractions.maplayr.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.maplayr.model.opengl.level.TerrainId
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The map screen of the app definition (interface 3), opened from the home screen's "park_map" event. */
@RunWith(RobolectricTestRunner::class)
class ParkMapTest {

    /**
     * Sends a down and an up 50 ms apart at the same point, then advances the main looper by 500
     * ms so tap handling that the view posts with a delay has run before the caller asserts.
     */
    private fun MapView.tap(x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun openMap(): MapView {
        val activity: Activity = StartScreen.launch()
        StartScreen.interfaceFragment(activity, 100)!!.runEventActions("park_map")
        shadowOf(Looper.getMainLooper()).idle()
        return StartScreen.findView(MapView::class.java, activity.window.decorView)!!
    }

    @Test
    fun aMapLinkFixesTheOpenMapsColourModeUntilCleared() {
        val map = openMap()
        // Each call delivers a view intent carrying the given colour mode to the open activity,
        // idles, and returns the colour transformation phase of the view's current frame.
        val link = { mode: String ->
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(map.context as Activity,
                Intent(Intent.ACTION_VIEW, Uri.parse("wildpark://park/map?color-map-mode=$mode")))
            shadowOf(Looper.getMainLooper()).idle()
            with(MapFixture) { map.frame().effects.colorTransformationPhase }
        }
        assertEquals(0.25f, link("0.25"))
        // The name "dusk" pins the same 0.25 phase as the number does, while "none" releases it,
        // so the phase no longer stays at 0.25.
        assertEquals(0.25f, link("dusk"))
        assertTrue(link("none") != 0.25f)
    }

    @Test
    fun theScriptsMapZoomReachesTheMapScreensView() {
        val map = openMap()
        val activity = map.context as FragmentActivity
        // The zoom event runs on the fragment with id 106 rather than the home fragment, and its
        // request is read back from the app's own map view through its properties.
        StartScreen.interfaceFragment(activity, 106)!!.runEventActions("zoom")
        shadowOf(Looper.getMainLooper()).idle()
        val view = StartScreen.findView(cynelia.com.occasio.ui.presentation.interface_objects.views.map.MapView::class.java, activity.window.decorView)!!
        var zoom: MapZoom.Parameters? = null
        (view.properties as MapViewProperties).mapZoomUpdate.add(object : DetailedObserver<MapZoom.Parameters?>() {
            override fun update(param: MapZoom.Parameters?) { zoom = param }
        })
        assertEquals(MapZoom.Parameters.Mode.Annotations, zoom!!.mode)
        assertTrue(zoom!!.animated)
    }

    @Test
    fun theMapScreenBuildsItsMapViewWithTheParkBundle() {
        // The map context is read directly, so it must already be set when openMap returns.
        val map = openMap().mapContextLiveData.value!!
        assertEquals("16.32745.21794", map.defaultTerrain.rootIndices.origin.toString())
        assertNotNull(map.auxiliaryTerrains[TerrainId.Auxiliary("castle1")])
        assertEquals(7f, (map.colorTransformationMode as ColorTransformationMode.TimeOfDay).morning)
        assertNotNull(map.pathNetwork)
    }

    @Test
    fun theMapScreenShowsTheLevelOfTheAppDefinitionAtItsElevation() {
        val mapView = openMap()
        Thread.sleep(350)
        val drawn = mapView.drawFrame()!!
        val firstFloor = drawn.terrainsToDraw.single { it.terrainId == TerrainId.Auxiliary("castle1") }
        // The castle1 level sits at elevation 3.0, and the frame maps that elevation to z position
        // 0.
        assertEquals(3.0, firstFloor.currentZPosition, 0.0)
        assertEquals(0.0, drawn.zPositionFor(firstFloor.currentZPosition), 1e-9)
    }

    @Test
    fun theAnnotationOfTheAppDefinitionSitsAtItsProjectedPointOnItsFloorAndSelectsOnTap() {
        val mapView = openMap()
        // Placed on its level's floor once the level has faded in.
        Thread.sleep(350)
        // Drawing a frame and then idling lets the view lay out its annotations for that frame
        // before one is looked up.
        mapView.drawFrame()
        shadowOf(Looper.getMainLooper()).idle()
        val annotation = StartScreen.findView(MapAnnotation::class.java, mapView)!!
        assertEquals(View.VISIBLE, annotation.visibility)
        val frame = mapView.createFrameContext()!!
        // The annotation's anchor is its position plus its pivot; it must match the screen
        // projection of the gate coordinate at elevation 3.0 to within one pixel.
        val gate = frame.geographicToScreenPoint(GeographicCoordinate(51.5010, -0.1240), frame.zPositionFor(3.0))
        assertEquals(gate.x, annotation.x + annotation.pivotX, 1f)
        assertEquals(gate.y, annotation.y + annotation.pivotY, 1f)

        mapView.tap(gate.x, gate.y)
        assertTrue(annotation.isSelected)
        // A tap 100 px right of and below the anchor, off the annotation, clears the selection.
        mapView.tap(gate.x + 100f, gate.y + 100f)
        assertFalse(annotation.isSelected)
    }
}
