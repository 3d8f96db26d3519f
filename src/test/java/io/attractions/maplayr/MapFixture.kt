/*
 * Shared setup for the map tests. It builds a MapView inside a Robolectric activity, sizes and
 * lays it out at 1080 by 1920 px, gives it a RuntimeMap and idles the main looper. Frame contexts
 * are then taken at chosen times. Its init attaches the SDK's application context before any of
 * this runs.
 */
package io.attractions.maplayr

import android.app.Activity
import android.os.Looper
import android.view.View
import io.attractions.maplayr.context.MapViewFrameContext
import io.attractions.maplayr.model.map.RuntimeMap
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import io.attractions.utils.TestApplicationContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import terrain.TileBundle

/** The shipped park bundle in a laid-out MapView of an activity. */
object MapFixture {
    /** Points of the bundle's path network (routes.json). */
    val gate = GeographicCoordinate(51.5010, -0.1240)
    val fountain = GeographicCoordinate(51.5010, -0.1180)

    /**
     * Counts bundle() calls so that each call gets a path string no earlier call used.
     */
    private var bundles = 0

    init {
        // Robolectric runs no content providers: attached as the app's start does, once per process.
        TestApplicationContext.current()
    }

    /** The bundle in the app's assets. */
    fun assetBundle(): TileBundle = TileBundle.AssetFolderBundle("data/media/park")

    /**
     * The same files under a path of their own: tiles are shared by bundle across the process, and
     * a test's tile loads must not wait on callbacks that an earlier test's end dropped.
     */
    fun bundle(): TileBundle = TileBundle.FileFolderBundle("src/main/assets/data/media/park" + "/.".repeat(++bundles))

    /**
     * The default argument builds a new map from a new bundle path on every call.
     */
    fun mapView(map: RuntimeMap = RuntimeMap(bundle())): MapView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val mapView = MapView(activity, null)
        activity.setContentView(mapView)
        // Measured and laid out to a fixed 1080 by 1920, so screen positions and projections have
        // known dimensions.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        mapView.layout(0, 0, 1080, 1920)
        // The map is set after layout, and idle then runs the main-looper work that setting it
        // posted.
        mapView.setMap(map)
        idle()
        return mapView
    }

    /**
     * Runs the tasks queued on the main looper up to the current time.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The frame at a given nanosecond time, defaulting to now; !! makes the test fail at once if
     * none can be made.
     */
    fun MapView.frame(time: Long = System.nanoTime()): MapViewFrameContext.Factory.FrameContext = createFrameContext(time)!!
}
