/*
 * Keeps the current SessionTracker in a MutableLiveData, written through the map property.
 * layerFlow derives from that tracker's state through transform and flatten, and getLayerValue
 * reads its current value. fallbackFlow is built the same way, but emptyLayer always yields null.
 * A null tracker gives a null state in layerChildOf.
 */
package gesture

import io.attractions.maplayr.context.MapSceneContext
import terrain.SessionTracker
import livedata.asProperty
import livedata.flatten
import livedata.transform

internal class MapLayerHolder {
    private val state = livedata.MutableLiveData<SessionTracker?>(null)
    private val stateDelegate = state.asProperty()
    private var map by stateDelegate
    val fallbackFlow = state.transform(MapLayerHolder::emptyLayer).flatten()
    val layerFlow = state.transform(MapLayerHolder::layerChildOf).flatten()

    fun setLayer(layer: SessionTracker?) {
        map = layer
    }

    fun getLayerValue(): MapSceneContext.Factory.ProjectedMapSceneContext? = layerFlow.value

    companion object {
        private fun layerChildOf(map: SessionTracker?) = map?.state
        private fun emptyLayer(map: SessionTracker?): livedata.LiveData2<MapSceneContext.Factory.ProjectedMapSceneContext?>? = null
    }
}
