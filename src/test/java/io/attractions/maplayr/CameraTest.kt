/*
 * Checks the cameras set by focusOnCoordinates and focusOnCoordinate against the frame they
 * produce. Fitting two points must centre the camera on their enclosing circle, with the elevation
 * that elevationToFit gives for its span. Focusing must turn the heading into the camera rotation,
 * and converting a screen point to a map point and back must return the same pixel.
 */
package io.attractions.maplayr

import android.app.Application
import app.camera.EnclosingCircle
import io.attractions.maplayr.MapFixture.frame
import io.attractions.maplayr.model.coordinate.ScreenPointCoordinate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import projection.MapProjection.CoordinateProjection

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CameraTest {
    /**
     * JUnit builds a new instance for each test method, so each test starts from a fresh map view.
     */
    private val mapView = MapFixture.mapView()

    @Test
    fun fittingPointsCentresTheirEnclosingCircle() {
        mapView.focusOnCoordinates(listOf(MapFixture.gate, MapFixture.fountain))
        val frame = mapView.frame()
        // The circle is computed again here with the same projection, so the camera can be
        // compared with an exact expected centre and span; gate and fountain share a latitude, so
        // the span is their east-west separation, about 415.
        val circle = EnclosingCircle.factory.enclosingCircle(listOf(MapFixture.gate, MapFixture.fountain), CoordinateProjection)!!
        assertEquals(415.0, circle.span, 1.0)
        assertEquals(0.0, frame.cameraPosition.mapPoint.distanceTo(CoordinateProjection.project(circle.center)), 1e-12)
        assertEquals(frame.elevationToFit(circle.center, circle.span, 0.0), frame.cameraPosition.elevation, 1e-15)
    }

    @Test
    fun focusingTakesHeadingAndSpanAndScreenPointsMapBack() {
        mapView.focusOnCoordinate(MapFixture.gate, span = 300.0, heading = 90.0)
        val frame = mapView.frame()
        val gate = CoordinateProjection.project(MapFixture.gate)
        // A heading of 90 degrees appears as a rotation of π/2 radians.
        assertEquals(Math.PI / 2, frame.cameraPosition.rotation, 1e-9)
        assertEquals(frame.elevationToFit(MapFixture.gate, 300.0, 0.0), frame.cameraPosition.elevation, 1e-15)
        val centre = frame.geographicToScreenPoint(MapFixture.gate, 0.0)
        assertEquals(frame.width / 2f, centre.x, 0.5f)
        assertEquals(frame.height / 2f, centre.y, 0.5f)
        // Heading east turns the fountain, east of the gate, to the top of the screen.
        assertEquals(true, frame.geographicToScreenPoint(MapFixture.fountain, 0.0).y < centre.y)
        // Round trip: pixel to projected map point, unprojected to geographic, then back to a
        // pixel, to within half a pixel.
        val corner = ScreenPointCoordinate(10f, 20f)
        val there = frame.screenPointToMapPoint(corner)
        val back = frame.geographicToScreenPoint(CoordinateProjection.unproject(there), 0.0)
        assertEquals(corner.x, back.x, 0.5f)
        assertEquals(corner.y, back.y, 0.5f)
        // The screen centre maps back onto the gate's projected point, because focusOnCoordinate
        // centred the camera there.
        assertEquals(0.0, frame.screenPointToMapPoint(centre).distanceTo(gate), 5e-8)
    }
}
