/*
 * Builds one immutable graph edge from a JSON object: two vertex indices, two Bezier control
 * points, a length, flags, a direction and a terrain. parse reads each key through small helpers.
 * Negative indices or a negative distance raise EdgeException. A missing or mistyped required key
 * surfaces as org.json's JSONException. Optional keys fall back to the constructor defaults: no
 * flags, bidirectional, and default terrain.
 */
package io.attractions.maplayr.model.routes

import util.getStringOrNull
import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.maplayr.model.opengl.level.TerrainId
import org.json.JSONArray
import org.json.JSONObject

data class Edge (
    val startVertex: Int,
    val endVertex: Int,
    val controlPoint1: MapPoint,
    val controlPoint2: MapPoint,
    val distance: Double,
    val flags: Set<String> = setOf(),
    val isBidirectional: Boolean = true,
    val terrainId: TerrainId = TerrainId.Default,
) {
    companion object {
        fun parse(edgesJSON: JSONObject): Edge {
            val startVertex: Int = parseNonNegativeInt(edgesJSON, "startVertex")
            val endVertex: Int = parseNonNegativeInt(edgesJSON, "endVertex")
            val controlPoints: Pair<MapPoint, MapPoint> = parseControlPoints(edgesJSON, "controlPoints")
            val distance: Double = parseDistance(edgesJSON, "distance")
            val flags: Set<String> = parseFlags(edgesJSON, "flags")
            val isBidirectional: Boolean = edgesJSON.optBoolean("isBidirectional", true)
            // When getStringOrNull yields a value for the "layer" key, it becomes an Auxiliary
            // terrain with that name; otherwise the edge keeps TerrainId.Default.
            val terrainId: TerrainId = edgesJSON.getStringOrNull("layer")?.let { TerrainId.Auxiliary(it) } ?: TerrainId.Default

            return Edge(
                startVertex,
                endVertex,
                controlPoints.first,
                controlPoints.second,
                distance,
                flags,
                isBidirectional,
                terrainId
            )
        }

        /**
         * Expects an array whose first two elements are themselves arrays; any further elements
         * are ignored, and fewer than two make getJSONArray throw JSONException.
         */
        private fun parseControlPoints(obj: JSONObject, key: String): Pair<MapPoint, MapPoint> {
            val controlPoints: JSONArray = obj.getJSONArray(key)

            return Pair(
                MapPoint.fromJson(controlPoints.getJSONArray(0)),
                MapPoint.fromJson(controlPoints.getJSONArray(1))
            )
        }

        private fun parseFlags(obj: JSONObject, key: String): Set<String> {
            // A missing "flags" key, or one that is not an array, returns early with an empty set;
            // duplicate entries collapse, so ["a","a"] yields a single flag.
            return (obj.optJSONArray(key) ?: return emptySet())
                .let { array: JSONArray ->
                    mutableListOf<String>()
                        .apply {
                            for (i in 0 until array.length()) {
                                add(array.getString(i))
                            }
                        }
                        .toSet()
                }
        }

        private fun parseDistance(obj: JSONObject, key: String): Double {
            val value: Double = obj.getDouble(key)
            // Zero is accepted; only strictly negative values are rejected, e.g. -0.5 throws while
            // 0.0 passes.
            return value.takeUnless { it < 0 } ?: throw EdgeException("Key $key is less than 0: $obj")
        }

        private fun parseNonNegativeInt(obj: JSONObject, key: String): Int {
            val value: Int = obj.getInt(key)
            // Same non-negative rule as distance, applied to vertex indices; the whole JSON object
            // is put in the message to locate the bad edge.
            return value.takeIf { it >= 0 } ?: throw EdgeException("Key $key is less than 0: $obj")
        }
    }
}
