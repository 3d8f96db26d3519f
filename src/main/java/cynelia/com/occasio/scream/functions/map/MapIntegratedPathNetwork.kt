/*
 * Script function that returns a path network for a map argument, but only when that map's runtime
 * data, fetched with the caller's updatables, contains one.
 */
package cynelia.com.occasio.scream.functions.map

import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.map.MapType
import cynelia.com.occasio.io.types.data.individual.map.PathNetwork
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.variables_scope.VariableScope
import registry.FunctionRegistry

class MapIntegratedPathNetwork : Function {

    override fun activateFunction() {
        FunctionRegistry.register(this)
    }

    override fun deactivateFunction() {
        FunctionRegistry.unregister(this)
    }

    override fun execute(
        arguments: IFunctionArguments,
        scope: VariableScope,
        updatables: IUpdatables
    ): Type.Any? {

        // The first argument must be a MapType; any other type makes the cast throw
        // ClassCastException.
        val mapType = arguments[0] as MapType
        val map = mapType.getRuntimeMap(updatables)
        // Null when the runtime map is unavailable or has no path network; the result is built
        // from mediaId, not from the map's pathNetwork object.
        if (map?.pathNetwork != null) {
            return PathNetwork.CREATOR.withPrimitive(PrimitiveWrapper.String(mapType.mediaId)) as PathNetwork
        }
        return null
    }

    companion object {
        internal const val TYPE = "mapIntegratedPathNetwork"
    }
}
