/*
 * Tracks which buildings have an influence area that contains the camera, and tells listeners when
 * that set changes. Each frame-context request recomputes the set, compares it with the previous
 * set, stores the new one, and then sends unfocus callbacks before focus callbacks.
 * updateFocusedBuildings and getBuildingState restore the set from map view state and save it
 * back. A restored set becomes the baseline for the next comparison without firing any callbacks.
 */
package app.focus

import gesture.BuildingFocusListener
import io.attractions.maplayr.MapView
import io.attractions.maplayr.context.MapViewFrameContext
import io.attractions.maplayr.context.MapViewFrameContext.Factory.asFrameContext
import io.attractions.maplayr.model.map.Building
import io.attractions.maplayr.model.opengl.building.BuildingState
import io.attractions.maplayr.model.state.MapViewState

class BuildingFocusTracker :
    MapView.FrameContextSource {

    private val listeners = mutableListOf<BuildingFocusListener>()
    private var focusedBuildings = emptySet<Building>()

    override fun postFrameContextRequest(getMapViewFrameContext: () -> MapViewFrameContext?) {
        // A missing frame context leaves the set unchanged and notifies no one.
        val frameContext = getMapViewFrameContext() ?: return
        val currentlyFocused = collectFocusableBuildings(frameContext)
        // For example, previous {A, B} and current {B, C} give newly focused {C} and newly
        // unfocused {A}, and B gets no callback.
        val newlyFocused = currentlyFocused - focusedBuildings
        val newlyUnfocused = focusedBuildings - currentlyFocused
        // The set is stored before callbacks, so a listener that calls getBuildingState already
        // sees the new set.
        focusedBuildings = currentlyFocused
        // Every listener hears each unfocus before any focus event from the same frame.
        newlyUnfocused.forEach { building ->
            listeners.forEach { listener ->
                listener.buildingDidBecomeUnfocused(building)
            }
        }
        newlyFocused.forEach { building ->
            listeners.forEach { listener ->
                listener.buildingDidBecomeFocused(building)
            }
        }
    }

    fun addListener(listener: BuildingFocusListener) {
        listeners.add(listener)
    }

    private fun collectFocusableBuildings(frameContext: MapViewFrameContext): Set<Building> {
        // Collecting into a set drops duplicate buildings, which the set differences above rely
        // on.
        return frameContext.buildings.filterTo(mutableSetOf()) { building ->
            building.influenceArea.containsCamera(frameContext.asFrameContext())
        }
    }

    fun updateFocusedBuildings(mapViewState: MapViewState) {
        focusedBuildings = mapViewState.buildingState.focusedBuildings
    }

    fun getBuildingState(): BuildingState {
        return BuildingState(focusedBuildings)
    }
}
