/*
 * Checks that a view placed in a SelectableMapLayers layer is positioned so that its pivot sits on
 * the screen point of its geographic coordinate, and that tapping on that point and then off it
 * toggles the view's selected state. The test builds a laid-out map view from MapFixture and adds
 * the layer. It idles the main looper so that layout and posted work run, then draws a frame whose
 * projection gives the expected point.
 */
package io.attractions.maplayr

import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import io.attractions.maplayr.androidLayer.annotation.SelectableMapLayers
import io.attractions.maplayr.model.map.Building
import io.attractions.maplayr.model.map.Level
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import mapoverlay.MapDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnnotationTest {
    /**
     * The smallest view that can act as a MapDrawable.TerrainLabel: it has a fixed coordinate and
     * returns null from getLevel for every set of buildings.
     */
    private class Label(context: Context, override val geographicCoordinate: GeographicCoordinate) : View(context), MapDrawable.TerrainLabel {
        override fun getLevel(buildings: Set<Building>): Level? = null
    }

    /**
     * A down and an up at the same point 50 ms apart, then the main looper is advanced 500 ms so
     * that any touch handling posted with a delay runs before the test asserts.
     */
    private fun MapView.tap(x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun annotationsSitAtTheirProjectedPointsAndSelectOnTap() {
        val mapView = MapFixture.mapView()
        val layers = SelectableMapLayers(mapView.context)
        val label = Label(mapView.context, MapFixture.gate)
        // The pivot (20, 20) is the centre of the 40 by 40 view, so a view centred on the point
        // has its left and top 20 px before it, as the next assertions expect.
        layers.addView(label.apply { pivotX = 20f; pivotY = 20f }, FrameLayout.LayoutParams(40, 40))
        mapView.addMapLayer(layers)
        MapFixture.idle()
        val frame = mapView.drawFrame()!!
        // zPositionFor(0.0) turns ground elevation 0 into the frame's z, as
        // geographicToScreenPoint expects.
        val point = frame.geographicToScreenPoint(MapFixture.gate, frame.zPositionFor(0.0))
        assertEquals(point.x - 20f, label.x, 0.01f)
        assertEquals(point.y - 20f, label.y, 0.01f)
        assertEquals(View.VISIBLE, label.visibility)

        mapView.tap(point.x, point.y)
        assertTrue(label.isSelected)
        // 100 px right and down lies outside the 40 by 40 label, so this tap lands on open map and
        // clears the selection.
        mapView.tap(point.x + 100f, point.y + 100f)
        assertFalse(label.isSelected)
    }
}
