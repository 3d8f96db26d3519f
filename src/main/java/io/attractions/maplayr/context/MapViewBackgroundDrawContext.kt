/*
 * Pairs a frame's TerrainFrameContext with a Picture of the map layers and forwards every
 * TerrainFrameContext member to the wrapped context through interface delegation.
 */
package io.attractions.maplayr.context

import android.graphics.Picture

class MapViewBackgroundDrawContext(
    private val mapViewForegroundDrawContext: TerrainFrameContext,
    val mapLayersPicture: Picture,
) : TerrainFrameContext by mapViewForegroundDrawContext {
    /**
     * Two contexts are equal only when both the wrapped context and the Picture are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapViewBackgroundDrawContext) return false

        if (mapViewForegroundDrawContext != other.mapViewForegroundDrawContext) return false
        if (mapLayersPicture != other.mapLayersPicture) return false

        return true
    }

    /**
     * Combines the same two fields with the 31 multiplier, so equal contexts hash alike.
     */
    override fun hashCode(): Int {
        var result = mapViewForegroundDrawContext.hashCode()
        result = 31 * result + mapLayersPicture.hashCode()
        return result
    }

    override fun toString(): String =
        "MapViewBackgroundDrawContext(mapViewForegroundDrawContext=$mapViewForegroundDrawContext, mapLayersPicture=$mapLayersPicture)"
}
