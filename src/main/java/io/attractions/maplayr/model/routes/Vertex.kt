/*
 * Builds a route vertex from JSON, taking its map coordinate from the required "point" array and
 * its terrain layers from the optional "layers" array.
 */
package io.attractions.maplayr.model.routes

import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.maplayr.model.opengl.level.TerrainId
import org.json.JSONObject

data class Vertex(
    val coordinate: MapPoint,
    val terrainIds: Set<TerrainId> = setOf(TerrainId.Default),
) {

    companion object {
        fun fromJson(vertexJSON: JSONObject): Vertex {
            val pointJSON = vertexJSON.getJSONArray("point")
            val layersJSON = vertexJSON.optJSONArray("layers")
            // Without a "layers" array, the vertex lies on the default terrain only, but an empty
            // array gives an empty set. An entry that is literally "null" means the default
            // terrain, and repeated ids collapse into a single entry.
            val terrainIds = if (layersJSON != null) {
                val terrainIds = mutableSetOf<TerrainId>()
                for (i in 0 until layersJSON.length()) {
                    val layerID = layersJSON.getString(i)
                    terrainIds.add(if (layerID == "null") {
                        TerrainId.Default
                    } else {
                        TerrainId.Auxiliary(layerID)
                    })
                }
                terrainIds.toSet()
            } else {
                setOf(TerrainId.Default)
            }

            return Vertex(
                coordinate = MapPoint.fromJson(pointJSON),
                terrainIds = terrainIds,
            )
        }
    }
}
