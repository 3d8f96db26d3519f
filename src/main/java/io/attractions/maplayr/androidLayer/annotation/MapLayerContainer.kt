package io.attractions.maplayr.androidLayer.annotation

import android.content.Context
import android.view.View
import mapoverlay.MapDrawable
import androidx.core.view.children
import io.attractions.maplayr.context.MapViewFrameContext

/**
 * Container for map layer views.
 *
 * Forwards per-frame draw callbacks to children implementing [MapDrawable]
 * and allows adding or removing several child views at once.
 */
abstract class MapLayerContainer protected constructor(context: Context) : DrawOrderedFrameLayout(context) {
    
    /**
     * Adds multiple views to this container at once.
     */
    fun addViews(views: Collection<View>) {
        // Each addView lays out and redraws on its own; the batch is a loop, not one update.
        views.forEach { addView(it) }
    }
    
    /**
     * Children get their callback before the draw order is recomputed for this frame.
     */
    override fun onDraw(mapViewFrameContext: MapViewFrameContext) {
        // Call onDraw on all children that implement MapDrawable
        children.forEach { child ->
            (child as? MapDrawable)?.onDraw(mapViewFrameContext)
        }
        super.onDraw(mapViewFrameContext)
    }
    
    /**
     * Removes multiple views from this container at once.
     */
    fun removeViews(views: Collection<View>) {
        views.forEach { removeView(it) }
    }
}
