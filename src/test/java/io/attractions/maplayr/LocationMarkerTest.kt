/*
 * Feeds manual location fixes through ManualLocationInput into a location marker on the map view.
 * Frames are then sampled at chosen nanosecond times. The marker must take the first fix directly,
 * then move towards the second, blending position, accuracy and bearing. It must come to rest on
 * the second fix.
 */
package io.attractions.maplayr

import android.app.Application
import io.attractions.maplayr.MapFixture.frame
import io.attractions.maplayr.model.color.Color4
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import locationinput.ManualLocationInput
import locationmodel.LocationReading
import locationmodel.LocationUpdate
import locationservice.LocationRequests
import marker.LocationMarker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationMarkerTest {
    /**
     * Uses the same accuracy for both accuracy values, which the marker reports as its radius and
     * angle; the source is MANUAL, matching the input that delivers it.
     */
    private fun fix(latitude: Double, longitude: Double, accuracy: Double, bearing: Double) =
        LocationUpdate(GeographicCoordinate(latitude, longitude), 1.0, LocationReading.LocationSource.MANUAL, bearing, 0.0, accuracy, accuracy)

    @Test
    fun theMarkerFollowsFixesWithInterpolation() {
        val mapView = MapFixture.mapView()
        mapView.addLocationMarker(LocationMarker(LocationRequests.userLocation(), Color4(0f, 0.4f, 0.8f, 1f)))
        // ManualLocationInput is a process-wide object, so the finally block clears the fix and
        // later tests start without it.
        try {
            ManualLocationInput.setLocation(fix(51.5000, -0.1220, 10.0, 350.0))
            val first = mapView.frame().animatingLocationMarkers.single()
            assertEquals(GeographicCoordinate(51.5000, -0.1220), first.location.coordinate)
            // With no earlier fix there is nothing to move from, so the marker starts still.
            assertFalse(first.isAnimating)

            ManualLocationInput.setLocation(fix(51.5002, -0.1200, 20.0, 10.0))
            val start = System.nanoTime()
            // At the instant the second fix arrives, the marker is still on the first coordinate.
            assertEquals(first.location.coordinate, mapView.frame(start).animatingLocationMarkers.single().location.coordinate)
            // 50 ms later every value sits at the midpoint: latitude 51.5001, longitude −0.1210,
            // and accuracy 15, between 10 and 20.
            val halfway = mapView.frame(start + 50_000_000).animatingLocationMarkers.single()
            assertTrue(halfway.isAnimating)
            assertEquals(51.5001, halfway.location.coordinate.latitude, 1e-9)
            assertEquals(-0.1210, halfway.location.coordinate.longitude, 1e-9)
            assertEquals(15.0, halfway.location.accuracyRadius, 1e-9)
            assertEquals(15.0, halfway.location.accuracyAngle, 1e-9)
            // The bearing turns the short way, through north.
            assertEquals(360.0, halfway.location.bearing, 1e-9)
            // By 200 ms the marker rests exactly on the second fix and reports no animation.
            val end = mapView.frame(start + 200_000_000).animatingLocationMarkers.single()
            assertEquals(GeographicCoordinate(51.5002, -0.1200), end.location.coordinate)
            assertFalse(end.isAnimating)
        } finally {
            // Passing null clears the manual location.
            ManualLocationInput.setLocation(null)
        }
    }
}
