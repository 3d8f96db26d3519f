/*
 * Its single method receives a frame context, so a lambda can serve as the callback.
 */
package io.attractions.maplayr

import io.attractions.maplayr.context.MapViewFrameContext

/**
 * Waits for the first frame drawn with a map: called once with that frame's context.
 */
fun interface MapContextCallback {
    fun onMapContext(frameContext: MapViewFrameContext.Factory.FrameContext)
}
