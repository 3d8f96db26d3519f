/*
 * Script function that finds the level with the given identifier across all buildings of a map and
 * returns its floor number as a Number. It returns null when the runtime map is unavailable or no
 * level matches.
 */
package cynelia.com.occasio.scream.functions.map

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.map.MapType
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.variables_scope.VariableScope
import registry.FunctionRegistry

class MapLevelFloorNumber : Function {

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
        // Argument 0 must be Text with the level identifier and argument 1 a MapType; other types
        // make the casts throw.
        val levelId = (arguments[0] as Text).text
        val map = (arguments[1] as MapType).getRuntimeMap(updatables) ?: return null
        // The return inside forEach exits execute at the first matching level, so duplicate
        // identifiers resolve to the earliest one in building and level order.
        map.buildings.forEach { building ->
            building.levels.forEach { level ->
                if (level.identifier.value == levelId) {
                    return cynelia.com.occasio.io.types.data.individual.Number(level.floorNumber)
                }
            }
        }
        return null
    }

    companion object {
        internal const val TYPE = "mapLevelFloorNumber"
    }
}
