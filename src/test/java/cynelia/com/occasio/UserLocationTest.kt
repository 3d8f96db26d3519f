/*
 * Drives location through the app as the platform would: permissions are granted and the GPS
 * provider enabled on the shadow LocationManager before StartScreen.launch, then simulateLocation
 * feeds fixes built by fix. Deep links reach the app through BaseOccasioApplication.handleData or,
 * on a running activity, through onNewIntent. After each step the main looper is idled so posted
 * updates land before asserting. The backend fetched before each test records reported locations,
 * and one test waits on it with Backend.await.
 */
package cynelia.com.occasio

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import backend.Backend
import backend.StandInBackend
import io.attractions.maplayr.MapView
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import locationmodel.LocationUpdate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration

/**
 * The device's location reaches the app definition's userLocation function (a label of interface 4
 * asks whether it is inside the park), the map screen's location marker and, inside the reporting
 * region of the app definition's properties, the backend; the /location deep link overrides it
 * until cleared.
 */
@RunWith(RobolectricTestRunner::class)
class UserLocationTest {

    private lateinit var backend: StandInBackend

    /**
     * Every fix has accuracy 8, which reappears in the assertions as the reported accuracy and the
     * marker radius; both the wall clock and the elapsed-realtime clock are set to now.
     */
    private fun fix(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        accuracy = 8f
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    @Before
    fun backend() {
        // Fetched before each test, ahead of any launch, and kept so the reporting test can count
        // backend.locations.
        backend = Backend.get()
    }

    @Test
    fun aLocationLinkWithoutAnOverrideOrWithAnOverrideOfOtherPartsLeavesTheOverrideAsItWas() {
        val app = RuntimeEnvironment.getApplication() as BaseOccasioApplication
        // The current override as a latitude-longitude pair from LocationSource's last location,
        // or null when there is none.
        fun overridden() = locationservice.LocationSource.getInstance().getLastLocation()?.let { it.latitude to it.longitude }

        // handleData returns true for a location link it handles; the override value is written
        // "latitude,longitude".
        assertTrue(app.handleData(Uri.parse("wildpark://app/location?override=48.8566,2.3522")))
        // A link without the override parameter, and one whose override has four parts, both leave
        // the earlier override in place, as the assertion after them requires.
        app.handleData(Uri.parse("wildpark://app/location"))
        app.handleData(Uri.parse("wildpark://app/location?override=1,2,3,4"))
        assertEquals(48.8566 to 2.3522, overridden())

        // "none" clears the override; no device fix is simulated in this test, so nothing is left
        // and the lookup gives null.
        app.handleData(Uri.parse("wildpark://app/location?override=none"))
        assertEquals(null, overridden())
    }

    @Test
    fun aFixInsideTheReportingRegionIsReportedToTheBackend() {
        val app = RuntimeEnvironment.getApplication()
        // Permissions and the enabled provider are in place before launch, as on a device where
        // location is already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        StartScreen.launch()
        // Counting first means reports made during startup are ignored; the wait below ends only
        // on a report that arrives after the fix.
        val reported = backend.locations.size

        shadowOf(locationManager).simulateLocation(fix(51.5012, -0.1215))
        // The report arrives asynchronously, so the test waits for the count to grow instead of
        // asserting at once.
        Backend.await { backend.locations.size > reported }
        val report = backend.locations.last()
        // A delta of 0.0 demands the exact values from fix, so coordinates and accuracy must reach
        // the backend unrounded.
        assertEquals(51.5012, report.getDouble("latitude"), 0.0)
        assertEquals(-0.1215, report.getDouble("longitude"), 0.0)
        assertEquals(8.0, report.getDouble("accuracy"), 0.0)
    }

    @Test
    fun theMapScreensLocationMarkerFollowsTheDeviceAndTheOverrideUntilCleared() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = StartScreen.launch()
        // Runs interface 100's "park_map" event actions, after which a MapView is in the window;
        // idling first lets that change finish before the view is searched for.
        StartScreen.interfaceFragment(activity, 100)!!.runEventActions("park_map")
        shadowOf(Looper.getMainLooper()).idle()
        val mapView = StartScreen.findView(MapView::class.java, activity.window.decorView)!!
        // A frame starts the marker's easing to a new fix, which is over within a second.
        fun marker(): LocationUpdate {
            // Both frames use one start time: the first starts the easing toward the latest
            // location, the second reads the marker a second later when the easing is over;
            // single() fails if there is not exactly one marker.
            val now = System.nanoTime()
            mapView.createFrameContext(now)
            return mapView.createFrameContext(now + 1_000_000_000)!!.animatingLocationMarkers.single().location
        }
        fun deepLink(uri: String) {
            // onNewIntent is protected, so it is called by reflection to hand the running activity
            // a VIEW intent for the deep link.
            ReflectionHelpers.callInstanceMethod<Unit>(activity, "onNewIntent",
                ClassParameter.from(Intent::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))))
            shadowOf(Looper.getMainLooper()).idle()
        }

        shadowOf(locationManager).simulateLocation(fix(51.5012, -0.1215))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(GeographicCoordinate(51.5012, -0.1215), marker().coordinate)
        // The marker's radius is the fix's accuracy of 8 metres.
        assertEquals(8.0, marker().accuracyRadius, 0.0)

        // The override's third part, 3, becomes the accuracy radius in place of the device fix's
        // 8.
        deepLink("wildpark://app/location?override=51.5008,-0.1230,3")
        assertEquals(GeographicCoordinate(51.5008, -0.1230), marker().coordinate)
        assertEquals(3.0, marker().accuracyRadius, 0.0)

        deepLink("wildpark://app/location?override=none")
        // Clearing the override returns the marker to the last device fix without a new
        // simulateLocation.
        assertEquals(GeographicCoordinate(51.5012, -0.1215), marker().coordinate)
    }

    @Test
    fun theDevicesLocationReachesUserLocationAndADeepLinkOverridesItUntilCleared() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = StartScreen.launch()
        // "park_hours" shows the label that reports whether userLocation is inside the park.
        StartScreen.interfaceFragment(activity, 100)!!.runEventActions("park_hours")
        shadowOf(Looper.getMainLooper()).idle()
        fun texts() = StartScreen.visibleTexts(activity.window.decorView)
        fun deepLink(uri: String) {
            ReflectionHelpers.callInstanceMethod<Unit>(activity, "onNewIntent",
                ClassParameter.from(Intent::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))))
            shadowOf(Looper.getMainLooper()).idle()
        }

        shadowOf(locationManager).simulateLocation(fix(51.5012, -0.1215))
        shadowOf(Looper.getMainLooper()).idle()
        // The failure message lists the texts actually shown.
        assertTrue(texts().toString(), texts().contains("You are in the park"))

        deepLink("wildpark://app/location?override=48.8566,2.3522")
        assertTrue(texts().toString(), texts().contains("You are outside the park"))
        // Moving the looper clock 11 s and then feeding a new device fix leaves the text at
        // outside, so the override outranks fixes that arrive while it is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        shadowOf(locationManager).simulateLocation(fix(51.5013, -0.1216))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts().toString(), texts().contains("You are outside the park"))

        // The balanced userLocation takes one change per 10 s of wall-clock time (FixedCondition),
        // the override's included.
        Thread.sleep(10_100)
        // Once cleared, userLocation falls back to the latest device fix, which lies in the park.
        deepLink("wildpark://app/location?override=none")
        assertTrue(texts().toString(), texts().contains("You are in the park"))
    }
}
