/*
 * Describes the buildings of a map for scripts. The "map" input is read as a MapType and its
 * runtime map is resolved, then each building becomes an object with its id, localized name and
 * levels. Each level carries its identifier, localized full and abbreviated names, floor number
 * and a layer id. The result is one object holding a "buildings" array, or null when no runtime
 * map is available.
 */
package cynelia.com.occasio.javascript.action_bridges

import cynelia.com.occasio.io.types.data.individual.map.MapType
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.scream.localization.localize
import cynelia.com.occasio.update_notifications.CoordinateFormat
import io.attractions.maplayr.model.opengl.level.TerrainId

/**
 * Bridge class for getting map related information
 */
class MapInfo : JavaScriptBridge() {

    override fun execute(input: JavaScriptValue): JavaScriptValue? {
        // The cast requires the creator to return a MapType; anything else throws
        // ClassCastException.
        val mapType = MapType.CREATOR.withJavaScriptValue(JavaScriptUtils.getJSValue(input, "map")) as MapType
        val runtimeMap = mapType.getRuntimeMap(CoordinateFormat) ?: return null
        val buildings = runtimeMap.buildings.map { building ->
            val levels = building.levels.map { level ->
                val levelId = level.terrainId
                // Only auxiliary terrains have a layer id; for any other terrain layer is null, so
                // the "layer" field holds null.
                val layer = levelId as? TerrainId.Auxiliary
                JavaScriptValueFactory.create(
                    mapOf(
                        "id" to JavaScriptValueFactory.create(level.identifier.value),
                        "name" to JavaScriptValueFactory.create(level.name.localize()),
                        "abbreviated_name" to JavaScriptValueFactory.create(level.abbreviatedName.localize()),
                        "floor_number" to JavaScriptValueFactory.create(level.floorNumber),
                        "layer" to JavaScriptValueFactory.create(layer?.id)
                    )
                )
            }
            JavaScriptValueFactory.create(
                mapOf(
                    "id" to JavaScriptValueFactory.create(building.id),
                    "name" to JavaScriptValueFactory.create(building.name.localize()),
                    "levels" to JavaScriptValueFactory.create(levels)
                )
            )
        }

        return JavaScriptValueFactory.create(
            mapOf(
                "buildings" to JavaScriptValueFactory.create(buildings)
            )
        )
    }

    companion object {
        const val TYPE = "map_info"
    }

}
