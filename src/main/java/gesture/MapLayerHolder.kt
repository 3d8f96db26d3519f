package gesture

import io.attractions.maplayr.context.MapSceneContext
import terrain.SessionTracker

internal class MapLayerHolder {
    private val state = livedata.MutableLiveData<SessionTracker?>(null)
    private val stateDelegate = livedata.LiveDataDelegate.asProperty(state)
    private var map by stateDelegate
    /**
     * emptyLayer returns null for every tracker, so this flow never follows any tracker's state.
     */
    val fallbackFlow = livedata.FlatLiveDataFactory.flatten(livedata.LiveDataMapper.transform(state, transform = MapLayerHolder::emptyLayer))
    /**
     * Follows the current tracker's state; setLayer switches the source, and null gives no layer.
     */
    val layerFlow = livedata.FlatLiveDataFactory.flatten(livedata.LiveDataMapper.transform(state, transform = MapLayerHolder::layerChildOf))

    fun setLayer(layer: SessionTracker?) {
        map = layer
    }

    /**
     * Null passes the cast; a value of any other type throws.
     */
    fun getLayerValue() = layerFlow.getValue() as MapSceneContext.Factory.ProjectedMapSceneContext?

    companion object {
        private fun layerChildOf(map: SessionTracker?) = map?.state
        private fun emptyLayer(map: SessionTracker?): livedata.LiveData2<*>? = null
    }
}
