package io.attractions.maplayr

import android.app.Activity
import android.os.Looper
import android.view.View
import io.attractions.maplayr.context.MapViewFrameContext
import io.attractions.maplayr.model.map.RuntimeMap
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import io.attractions.utils.ApplicationContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import terrain.TileBundle

/** The shipped park bundle in a laid-out MapView of an activity. */
object MapFixture {
    /** Points of the bundle's path network (routes.json). */
    val gate = GeographicCoordinate(51.5010, -0.1240)
    val fountain = GeographicCoordinate(51.5010, -0.1180)

    fun bundle(): TileBundle {
        // Robolectric runs no content providers: attached as the app's start does, once per process.
        ApplicationContext.instance.apply { baseContext ?: ApplicationContext.attach(this, RuntimeEnvironment.getApplication()) }
        return TileBundle.AssetFolderBundle("maps/park")
    }

    fun mapView(map: RuntimeMap = RuntimeMap(bundle())): MapView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val mapView = MapView(activity, null)
        activity.setContentView(mapView)
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        mapView.layout(0, 0, 1080, 1920)
        mapView.setMap(map)
        idle()
        return mapView
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun MapView.frame(time: Long = System.nanoTime()): MapViewFrameContext.Factory.FrameContext = createFrameContext(time)!!
}
