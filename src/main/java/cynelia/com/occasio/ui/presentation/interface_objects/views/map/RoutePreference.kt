/*
 * Holds the route preference in an observable container and mirrors it in shared preferences.
 * Reading the state falls back to the persisted value when the container is empty, and setting it
 * writes to both places.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.scream.schema.Container
import cynelia.com.occasio.update_notifications.IUpdatables

class RoutePreference : Container<RoutePreference.State?>(null) {
    companion object {
        private const val ROUTE_PREFERENCE = "ROUTE_PREFERENCE"
    }

    enum class State {
        Asking,
        AllowUnevenTerrain,
        AvoidUnevenTerrain
    }

    override fun equals(value0: State?, value1: State?): Boolean {
        return value0 == value1
    }

    /**
     * The stored int is an ordinal index into State.values(), so reordering the enum changes what
     * saved values mean.
     */
    fun getState(updatables: IUpdatables): State? {
        if (getOptionalValue(updatables) == null) {
            if (BaseOccasioApplication.getSharedPreferences().contains(ROUTE_PREFERENCE)) {
                val routePreference = BaseOccasioApplication.getSharedPreferences().getInt(
                    ROUTE_PREFERENCE,
                    -1
                )
                // A stored -1 returns null without caching anything, so the next call reads
                // preferences again.
                if (routePreference == -1) return null
                setState(State.values()[routePreference])
            }
        }
        return getOptionalValue(updatables)
    }

    fun setState(state: State) {
        BaseOccasioApplication.getSharedPreferences().edit().putInt(
            ROUTE_PREFERENCE,
            state.ordinal
        ).apply()
        setValue(state)
    }
}
