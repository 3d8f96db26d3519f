package io.attractions.maplayr

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import io.attractions.maplayr.MapFixture.frame
import io.attractions.maplayr.model.color.Color4
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import locationservice.LocationRequests
import marker.LocationMarker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationMarkerTest {
    private fun fix(latitude: Double, longitude: Double, accuracy: Float, bearing: Float) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        this.accuracy = accuracy
        this.bearing = bearing
        bearingAccuracyDegrees = accuracy
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    @Test
    fun theMarkerFollowsFixesWithInterpolation() {
        val mapView = MapFixture.mapView()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        mapView.addLocationMarker(LocationMarker(LocationRequests.userLocation(), Color4(0f, 0.4f, 0.8f, 1f)))

        shadowOf(locationManager).simulateLocation(fix(51.5000, -0.1220, 10f, 350f))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val first = mapView.frame().animatingLocationMarkers.single()
        assertEquals(GeographicCoordinate(51.5000, -0.1220), first.location.coordinate)
        assertFalse(first.isAnimating)

        shadowOf(locationManager).simulateLocation(fix(51.5002, -0.1200, 20f, 10f))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val start = System.nanoTime()
        assertEquals(first.location.coordinate, mapView.frame(start).animatingLocationMarkers.single().location.coordinate)
        val halfway = mapView.frame(start + 50_000_000).animatingLocationMarkers.single()
        assertTrue(halfway.isAnimating)
        assertEquals(51.5001, halfway.location.coordinate.latitude, 1e-9)
        assertEquals(-0.1210, halfway.location.coordinate.longitude, 1e-9)
        assertEquals(15.0, halfway.location.accuracyRadius, 1e-6)
        assertEquals(15.0, halfway.location.accuracyAngle, 1e-6)
        // The bearing turns the short way, through north.
        assertEquals(360.0, halfway.location.bearing, 1e-4)
        val end = mapView.frame(start + 200_000_000).animatingLocationMarkers.single()
        assertEquals(GeographicCoordinate(51.5002, -0.1200), end.location.coordinate)
        assertFalse(end.isAnimating)
    }
}
