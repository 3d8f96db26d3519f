/*
 * Provides a script function with two variants that return a Location value, and a shared holder
 * that turns location-manager callbacks into update notifications. Balanced and HighAccuracy each
 * own one lazily built Singleton, each with a different LocationManager condition. A Singleton
 * subscribes its observer to LocationManager as soon as it is constructed. Each observed location
 * then fires its UpdateManager inside an UpdateBatcher batch, and cachedLocation reads the
 * condition's latest location on demand. Activating or deactivating a variant adds it to or
 * removes it from FunctionRegistry.
 */
package cynelia.com.occasio.scream.functions.location

import cynelia.com.occasio.io.types.data.individual.LatitudeLongitude
import cynelia.com.occasio.io.types.data.individual.Location
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.scream.nodes.UpdatingType
import cynelia.com.occasio.update_notifications.DetailedObserver
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.update_notifications.UpdateBatcher
import cynelia.com.occasio.update_notifications.UpdateManager
import cynelia.com.occasio.utils.LocationManager
import cynelia.com.occasio.variables_scope.VariableScope
import registry.FunctionRegistry

/**
 * user location function
 *
 *
 * Return the user's current location
 * Type - userLocation
 * Returns - location
 */
abstract class UserLocation : Function {

    override fun activateFunction() {
        FunctionRegistry.register(this)
    }

    override fun deactivateFunction() {
        FunctionRegistry.unregister(this)
    }

    companion object {

        internal const val TAG = "UserLocation"

        internal const val TYPE = "userLocation"

    }

    /**
     * Building an instance is enough to start receiving location callbacks, because the observer
     * is registered in init.
     */
    class Singleton(private val condition: LocationManager.Condition) : UpdatingType {

        private val manager = UpdateManager()

        override fun getUpdateManager(): UpdateManager = manager

        /**
         * The callback does not store the location it receives; it only signals listeners, which
         * then read the current value through cachedLocation from the condition.
         */
        private val observer = object : DetailedObserver<cynelia.com.occasio.utils.Location>() {
            override fun update(location: cynelia.com.occasio.utils.Location) {
                // The trigger goes through UpdateBatcher.runBatched instead of calling the manager
                // directly.
                UpdateBatcher.getInstance().runBatched {
                    manager.triggerUpdate()
                }
            }
        }

        /**
         * Property initializers and init blocks run in declaration order, so observer is already
         * set here; moving this block above observer would register null.
         */
        init {
            LocationManager.getInstance().addObserver(observer, condition)
        }

        /**
         * Null until the condition holds a location; otherwise the latitude and longitude are
         * copied into a new LatitudeLongitude on every read.
         */
        val cachedLocation: LatitudeLongitude?
            get() {
                val location = condition.location ?: return null
                return LatitudeLongitude(location.latitude, location.longitude)
            }

    }

    class Balanced : UserLocation() {
        companion object {
            /**
             * Created once, on first access, and shared by every Balanced instance.
             */
            val instanceBalanced by lazy { Singleton(LocationManager.Condition.FixedCondition()) }
        }

        override fun execute(
            arguments: IFunctionArguments,
            scope: VariableScope,
            updatables: IUpdatables
        ): Location? {
            // Arguments, scope and updatables are ignored; the result differs from HighAccuracy
            // only in the false flag.
            return cynelia.com.occasio.io.types.data.individual.Location(false)
        }
    }

    class HighAccuracy : UserLocation() {
        companion object {
            val instanceHighAccuracy by lazy { Singleton(LocationManager.Condition.AlwaysCondition()) }
        }

        override fun execute(
            arguments: IFunctionArguments,
            scope: VariableScope,
            updatables: IUpdatables
        ): Location? {
            return cynelia.com.occasio.io.types.data.individual.Location(true)
        }
    }

}
