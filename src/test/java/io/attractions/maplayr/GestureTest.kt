/*
 * Feeds synthetic finger events into a map view under Robolectric and checks where the camera ends
 * up. Every event goes through touch, which stamps it with a shared clock that advances 20 ms per
 * event. twoFingers wraps moves in the down, second-down, second-up, up sequence. A pan or a
 * rotation passes when the same map point stays under the finger.
 */
package io.attractions.maplayr

import android.app.Application
import android.view.MotionEvent
import io.attractions.maplayr.MapFixture.frame
import io.attractions.maplayr.model.coordinate.ScreenPointCoordinate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.math.cos
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GestureTest {
    /**
     * JUnit builds a new instance for every test, so each test starts from this same camera over
     * the gate.
     */
    private val mapView = MapFixture.mapView().apply { focusOnCoordinate(MapFixture.gate, span = 300.0) }
    private var time = 1000L

    private fun touch(action: Int, vararg points: ScreenPointCoordinate) {
        // Pointer ids are the array indices, so the first point is pointer 0 and the second
        // pointer 1.
        val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].x; y = points[it].y; pressure = 1f; size = 1f } }
        // Down time stays at 1000 for every event while the event time grows, so the whole
        // sequence reads as one gesture that began at the first event.
        mapView.dispatchTouchEvent(MotionEvent.obtain(1000L, time, action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        time += 20
    }

    /**
     * The action index bits name pointer 1, so these mean the second finger going down or lifting
     * while the first stays.
     */
    private val pointerDown = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
    private val pointerUp = MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)

    /** Two fingers at the given distance and angle (radians) about (160, 240). */
    private fun pair(span: Float, angle: Double) = arrayOf(
        ScreenPointCoordinate(160f - span / 2 * cos(angle).toFloat(), 240f - span / 2 * sin(angle).toFloat()),
        ScreenPointCoordinate(160f + span / 2 * cos(angle).toFloat(), 240f + span / 2 * sin(angle).toFloat()),
    )

    private fun twoFingers(from: Array<ScreenPointCoordinate>, steps: List<Array<ScreenPointCoordinate>>) {
        touch(MotionEvent.ACTION_DOWN, from[0])
        touch(pointerDown, *from)
        steps.forEach { touch(MotionEvent.ACTION_MOVE, *it) }
        // A final move at the same spot 300 ms later leaves the fingers at rest before they lift.
        time += 300
        touch(MotionEvent.ACTION_MOVE, *steps.last())
        touch(pointerUp, *steps.last())
        touch(MotionEvent.ACTION_UP, steps.last()[0])
    }

    @Test
    fun aDragPansTheMapUnderTheFinger() {
        val start = ScreenPointCoordinate(100f, 200f)
        // This is the map point under the finger at the start; after a 100 px drag down it must
        // sit under (100, 300).
        val grabbed = mapView.frame().screenPointToMapPoint(start)
        touch(MotionEvent.ACTION_DOWN, start)
        (1..5).forEach { touch(MotionEvent.ACTION_MOVE, ScreenPointCoordinate(100f, 200f + 20f * it)) }
        time += 300
        touch(MotionEvent.ACTION_MOVE, ScreenPointCoordinate(100f, 300f))
        touch(MotionEvent.ACTION_UP, ScreenPointCoordinate(100f, 300f))
        val point = mapView.frame().screenPointToMapPoint(ScreenPointCoordinate(100f, 300f))
        assertEquals(0.0, point.distanceTo(grabbed), 1e-8)
    }

    @Test
    fun pinchRotateAndTwoFingerTapMoveTheCamera() {
        val elevation = mapView.frame().cameraPosition.elevation
        // The fingers start 200 px apart on a vertical line at x 160 and spread 40 px per step to
        // 400. Scaling counts from 240, so the elevation shrinks by 240/400, to 0.6 of its value.
        twoFingers(pair(200f, Math.PI / 2), (1..5).map { pair(200f + 40f * it, Math.PI / 2) })
        // The scale detector starts once the span has grown past its slop, at the first step.
        assertEquals(elevation * 240 / 400, mapView.frame().cameraPosition.elevation, elevation * 1e-6)

        // Rotation starts past 10 degrees, at the second step: the map turns with the fingers
        // from there, about the point between them.
        val grabbed = mapView.frame().screenPointToMapPoint(pair(200f, Math.toRadians(5.0))[1])
        twoFingers(pair(200f, 0.0), (1..6).map { pair(200f, Math.toRadians(5.0 * it)) })
        val turned = mapView.frame()
        // The grabbed point turns from 5 to 30 degrees, a 25 degree turn that reads back as 335.
        assertEquals(360.0 - 25.0, Math.toDegrees(turned.cameraPosition.rotation), 1e-4)
        assertEquals(0.0, turned.screenPointToMapPoint(pair(200f, Math.toRadians(30.0))[1]).distanceTo(grabbed), 1e-8)

        val before = turned.cameraPosition.elevation
        // A two-finger tap with no movement zooms out one step, and the elevation exactly doubles.
        touch(MotionEvent.ACTION_DOWN, ScreenPointCoordinate(100f, 240f))
        touch(pointerDown, ScreenPointCoordinate(100f, 240f), ScreenPointCoordinate(220f, 240f))
        touch(pointerUp, ScreenPointCoordinate(100f, 240f), ScreenPointCoordinate(220f, 240f))
        touch(MotionEvent.ACTION_UP, ScreenPointCoordinate(100f, 240f))
        assertEquals(before * 2, mapView.frame().cameraPosition.elevation, before * 1e-9)
    }

    @Test
    fun aPinchThatEndsWhileTiltingLeavesTheNextShoveFreeToTilt() {
        // Both fingers move down and apart together: the shove takes the gesture from the pinch.
        twoFingers(pair(200f, Math.PI / 2), listOf(arrayOf(ScreenPointCoordinate(160f, 170f), ScreenPointCoordinate(160f, 410f))))
        // In this second gesture the fingers keep their 200 px span and both move up 20 px per
        // step, which must now tilt the camera.
        twoFingers(pair(200f, Math.PI / 2), (1..5).map { step -> pair(200f, Math.PI / 2).map { ScreenPointCoordinate(it.x, it.y - 20f * step) }.toTypedArray() })
        assertTrue(mapView.frame().cameraPosition.tilt > 0.0)
    }
}
