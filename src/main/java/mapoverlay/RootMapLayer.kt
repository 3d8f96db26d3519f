/*
 * Hosts the map's Android-view layers and ties their drawing to map frames. Before each view-tree
 * draw, the listener asks the map view to draw a frame. The frame's foreground context then
 * arrives through drawForeground, which keeps it, returns any older one to the map view and
 * toggles the watermark. The normal draw pass does not draw children. It hands the held context
 * back through flushPending, and child invalidations are redirected to this layer.
 */
package mapoverlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewParent
import android.view.ViewTreeObserver
import io.attractions.maplayr.MapView
import io.attractions.maplayr.androidLayer.annotation.MapLayerContainer
import io.attractions.maplayr.context.MapViewFrameContext
import io.attractions.maplayr.context.TerrainFrameContext
import io.attractions.maplayr.openGLLayer.texturemanagement.TicketBuffer
import java.lang.ref.WeakReference

internal class RootMapLayer(context: Context, private val mapView: MapView): MapLayerContainer(context){
    init {
        viewTreeObserver.addOnPreDrawListener(MapViewPreDrawListener(mapView))
    }

    /**
     * Holds at most one frame context. Every path that clears it first passes it on to the map
     * view or to TicketBuffer.
     */
    private var foregroundContext: TerrainFrameContext? = null
    private var overlay: DevWatermarkView? = null

    // Removes the watermark when visible is true, adds it otherwise
    private fun setOverlayVisible(visible: Boolean) {
        if (visible) {
            overlay?.let {
                overlay = null
                removeView(it)
            }
        } else {
            if(overlay == null) {
                overlay = DevWatermarkView(context).also {
                    addView(it)
                }
            }
        }
    }

    fun flushPending() {
        val context = foregroundContext
        if(context != null) {
            mapView.removeForegroundDrawContext(context)
            foregroundContext = null
        } else {
            // With no context held, a redraw of the map view is requested instead.
            mapView.invalidateMapView()
        }
    }

    fun drawChildren(canvas: Canvas) {
        // Children are drawn only through this call, since dispatchDraw is overridden not to draw
        // them.
        super.dispatchDraw(canvas)
    }

    override fun dispatchDraw(canvas: Canvas) {
        flushPending()
    }

    fun drawForeground(mapViewForegroundDrawContext: TerrainFrameContext) {
        foregroundContext?.let(mapView::addForegroundDrawContext)
        foregroundContext = mapViewForegroundDrawContext
        setOverlayVisible(mapViewForegroundDrawContext.authorized)

        super.onDraw(mapViewForegroundDrawContext)
    }

    override fun invalidateChildInParent(location: IntArray?, dirty: Rect?): ViewParent? {
        // Returning null stops the invalidation from walking further up; the whole layer is
        // invalidated instead.
        invalidate()
        return null
    }

    override fun onDescendantInvalidated(child: View, target: View) {
        super.onDescendantInvalidated(child, target)
        invalidate()
    }

    override fun onDetachedFromWindow() {
        foregroundContext?.let {
            TicketBuffer.dispatchFromDrawContext(it)
            foregroundContext = null
        }
        super.onDetachedFromWindow()
    }

    /**
     * This layer is drawn only through drawForeground, so this overload must not be reached.
     */
    override fun onDraw(mapViewFrameContext: MapViewFrameContext) {
        throw Exception("RootMapLayer | onDraw(mapViewFrameContext) called unexpectedly.")
    }

    private class MapViewPreDrawListener(
        mapView: MapView,
    ): ViewTreeObserver.OnPreDrawListener {
        /**
         * Weak, so the listener registered on the view tree does not keep the map view alive.
         */
        private val mapViewRef = WeakReference(mapView)

        override fun onPreDraw(): Boolean {
            mapViewRef.get()?.drawFrame()
            return true
        }
    }
}
