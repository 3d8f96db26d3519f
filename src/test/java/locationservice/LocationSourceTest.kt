/*
 * Drives the process-wide location pipeline through Robolectric's location manager. A subscriber
 * to a fixed request first sees Pending, then device fixes, then a manual location that hides
 * later device fixes until it is cleared. Permissions and the GPS provider are enabled before
 * subscribing, and the main looper is idled after each simulated fix so the fix is delivered
 * before the asserts. LocationSource.getInstance() reports the same location the subscriber last
 * saw.
 */
package locationservice

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import io.attractions.utils.TestApplicationContext
import locationinput.ManualLocationInput
import livedata.LifecycleObserverList
import livedata.LiveData2
import locationmodel.LocationReading
import locationmodel.LocationState
import locationmodel.LocationUpdate
import manager.GlobalLocationManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationSourceTest {
    private val app = RuntimeEnvironment.getApplication()
    // Robolectric runs no content providers: attached as the app's start does, once per process.
    private val context = TestApplicationContext.current()
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Builds a GPS fix with an 8 m accuracy and with both wall and elapsed times set to now.
     */
    private fun fix(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        accuracy = 8f
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    @Test
    fun aFixReachesSubscribersAndAManualLocationReplacesItUntilCleared() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val id = LocationRequests.fixedRequest()
        val states = mutableListOf<Any?>()
        val subscription = GlobalLocationManager.locations.value.getValue(id)
            .observeWith(LifecycleObserverList()) { states += it }
        assertEquals(LocationState.Pending, states.last())

        shadowOf(locationManager).simulateLocation(fix(51.5, -0.14))
        shadowOf(Looper.getMainLooper()).idle()
        val device = states.last() as LocationUpdate
        assertEquals(GeographicCoordinate(51.5, -0.14), device.coordinate)
        assertEquals(8.0, device.accuracyRadius, 0.0)
        assertEquals(LocationReading.LocationSource.DEVICE, device.source)

        val manual = LocationUpdate(GeographicCoordinate(48.8, 2.3), 0.0, LocationReading.LocationSource.MANUAL, 0.0, 0.0, 5.0, 0.0)
        // Setting a manual location publishes it at once, without a looper idle.
        ManualLocationInput.setLocation(manual)
        assertEquals(manual, states.last())
        assertEquals(48.8, LocationSource.getInstance().getLastLocation()!!.latitude, 0.0)
        // Even after 11 s of clock and a fresh device fix, the manual location stays the published
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        shadowOf(locationManager).simulateLocation(fix(51.6, -0.15))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(manual, states.last())

        // Clearing the manual location republishes the newest device fix, 51.6 / −0.15, not the
        // first fix.
        ManualLocationInput.setLocation(null)
        assertEquals(GeographicCoordinate(51.6, -0.15), (states.last() as LocationUpdate).coordinate)
        assertEquals(51.6, LocationSource.getInstance().getLastLocation()!!.latitude, 0.0)
        // Cancelling detaches the observer from the process-wide manager, which other tests in the
        // process share.
        subscription.cancel()
    }
}
