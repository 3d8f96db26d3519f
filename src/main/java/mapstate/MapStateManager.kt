/*
 * Derives the map's Effects for each frame from the current map context and the app's overrides.
 * stateLiveData combines both inputs and builds a fresh Effects LiveData whenever either changes.
 * It then switches to that LiveData, so observers follow only the latest. Both overrides live in
 * one EffectsManagerState, which captureState and restoreState exchange with saved map view state.
 */
package mapstate

import effects.Effects
import io.attractions.maplayr.context.FrameContext
import io.attractions.maplayr.context.MapSceneContext
import io.attractions.maplayr.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.maplayr.model.opengl.colortransformation.EffectsManagerState
import io.attractions.maplayr.model.state.MapViewState
import livedata.ConstantLiveData
import livedata.LiveData2
import livedata.MutableLiveData
import livedata.combine
import livedata.map
import livedata.switchMap

/**
 * The map's effects for each frame: the day/night phase of its colour transformation mode and the
 * lights of its lights mode, either of which the app may override.
 */
class MapStateManager(
    mapContextLiveData: LiveData2<MapSceneContext.Factory.ProjectedMapSceneContext?>,
    private val viewportLiveData: LiveData2<FrameContext?>,
) {
    private val overrides = MutableLiveData(EffectsManagerState(null, null))

    val stateLiveData: LiveData2<Effects> = mapContextLiveData.combine(overrides)
        .map { (mapContext, overrides) -> effects(mapContext, overrides) }
        .switchMap()

    private fun effects(
        mapContext: MapSceneContext?,
        overrides: EffectsManagerState,
    ): LiveData2<Effects> {
        // An override wins over the map's own mode. With neither, phase is a constant null;
        // otherwise the chosen mode builds a transformation driven by the viewport LiveData.
        val phase = (overrides.colorTransformationModeOverride ?: mapContext?.colorTransformationMode)
            ?.createTransformation(viewportLiveData) ?: ConstantLiveData(null)
        // The lights mode is applied to the phase LiveData, so changing the colour mode also
        // rebuilds the lights.
        val lights = (overrides.lightsModeOverride ?: mapContext?.lightsMode)?.apply(phase) ?: ConstantLiveData(null)
        return phase.combine(lights).map { (phase, lights) -> Effects(phase, lights) }
    }

    fun setColorMode(mode: ColorTransformationMode?) {
        // Replaces only the colour override and keeps the lights override; null returns to the
        // map's own colour mode.
        overrides.value = overrides.value.copy(colorTransformationModeOverride = mode)
    }

    fun restoreState(mapViewState: MapViewState) {
        overrides.value = mapViewState.effectsManagerState
    }

    fun captureState(): EffectsManagerState = overrides.value
}
