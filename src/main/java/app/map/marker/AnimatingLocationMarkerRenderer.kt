/*
 * Draws every animating location marker in a list as three stacked layers, each from its own
 * renderer built with the same garbage collector and context. drawAll gives every renderer the
 * same frame context, zoom and alpha, so only the marker changes between calls.
 */
package app.map.marker

import android.content.Context
import io.attractions.maplayr.context.MapViewFrameContext.Factory.FrameContext
import memory.GarbageCollector

class AnimatingLocationMarkerRenderer(
    garbageCollector: GarbageCollector,
    context: Context
) {

    private val markerRenderer = MarkerRenderer(garbageCollector, context)
    private val accuracyRenderer = HorizontalAccuracyRenderer(garbageCollector, context)
    private val bearingRenderer = BearingIndicatorRenderer(garbageCollector, context)

    /**
     * Layers are drawn per marker, not per layer, so a later marker's accuracy circle is painted
     * over an earlier marker's dot. An empty list draws nothing.
     */
    fun drawAll(
        mapViewFrameContext: FrameContext,
        zoom: Double,
        alpha: Float,
        animatingLocationMarkers: List<AnimatingLocationMarker>
    ) {
        // Accuracy circle first, then the bearing indicator, with the marker drawn on top.
        for (animatingMarker in animatingLocationMarkers) {
            accuracyRenderer.draw(
                mapViewFrameContext = mapViewFrameContext,
                zoom = zoom,
                opacity = alpha,
                animatingLocationMarker = animatingMarker
            )
            bearingRenderer.draw(
                mapViewFrameContext = mapViewFrameContext,
                zoom = zoom,
                opacity = alpha,
                animatingLocationMarker = animatingMarker
            )
            markerRenderer.draw(
                mapViewFrameContext = mapViewFrameContext,
                zoom = zoom,
                opacity = alpha,
                animatingLocationMarker = animatingMarker
            )
        }
    }
}
