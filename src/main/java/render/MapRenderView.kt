package render

import android.content.Context
import android.view.SurfaceHolder
import android.view.SurfaceView
import gesture.MapDrawer
import io.attractions.maplayr.MapView

/**
 * The surface the map is drawn on; while it exists, its orchestrator sends frames to the draw
 * thread.
 */
internal class MapRenderView(context: Context, private val mapView: MapView) : SurfaceView(context), SurfaceHolder.Callback {
    var mapViewDrawOrchestrator: MapDrawer? = null
        private set

    init {
        holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        mapViewDrawOrchestrator = MapDrawer(mapView, holder.surface)
        mapView.invalidateMapView()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        mapViewDrawOrchestrator?.notifySurfaceChanged()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mapViewDrawOrchestrator?.notifySurfaceDestroyed()
        mapViewDrawOrchestrator = null
    }
}
