/*
 * Holds a routing graph parsed from JSON vertices and edges and answers nearest-vertex queries
 * used to attach route endpoints. parse reads all vertices and then all edges. It converts a
 * JSONException or an EdgeException into a PathGraphException; other exception types pass through.
 * At construction, edgesByVertex indexes the edges touching each vertex. findNearestVertex uses
 * that index to skip vertices whose edges cannot be used under the given route options.
 */
package io.attractions.maplayr.model.routes

import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.maplayr.model.opengl.level.TerrainId
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PathGraph (val vertices: List<Vertex>, val edges: List<Edge>) {

    // For each vertex, the indices of the edges that start or end at it
    val edgesByVertex: List<List<Int>> = vertices.indices.map { vertexIndex ->
        edges.mapIndexedNotNull { index, edge ->
            index.takeIf { edge.startVertex == vertexIndex || edge.endVertex == vertexIndex }
        }
    }

    /**
     * A linear scan over all vertices. It returns null when the list is empty or no vertex passes
     * the filters. On equal distances the lower index wins, because only a strictly smaller
     * distance replaces the current best.
     */
    fun findNearestVertex(
        mapPoint: MapPoint,
        terrainId: TerrainId,
        options: PathNetwork2.RouteOptions,
        vertexEndpointType: EndpointType,
    ): Int? {
        var shortestDistance: Double? = null
        var nearestVertex: Int? = null
        for ((vertexIndex, vertex) in vertices.withIndex()) {
            if (terrainId !in vertex.terrainIds) {
                continue
            }
            // Here a vertex qualifies only if some allowed edge can be travelled in the needed
            // direction: leaving the vertex for ORIGIN, arriving at it for DESTINATION. With a
            // one-way edge 3→5, vertex 5 cannot be an origin and vertex 3 cannot be a destination
            // through that edge.
            if (options.attachEndpointsToAllowedPathsOnly) {
                val atLeastOneEdgeIsAllowed = edgesByVertex[vertexIndex].any { edgeIndex ->
                    val edge = edges[edgeIndex]
                    options.allowsEdge(edge) && when(vertexEndpointType) {
                        EndpointType.ORIGIN -> edge.startVertex == vertexIndex || (edge.endVertex == vertexIndex && edge.isBidirectional)
                        EndpointType.DESTINATION -> edge.endVertex == vertexIndex || (edge.startVertex == vertexIndex && edge.isBidirectional)
                    }
                }
                if (!atLeastOneEdgeIsAllowed) {
                    continue
                }
            }
            val distance = mapPoint.distanceTo(vertex.coordinate)
            if (shortestDistance == null || distance < shortestDistance) {
                nearestVertex = vertexIndex
                shortestDistance = distance
            }
        }
        return nearestVertex
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PathGraph) return false
        if (vertices != other.vertices) return false
        if (edges != other.edges) return false
        return true
    }

    override fun hashCode(): Int {
        var result = vertices.hashCode()
        // The usual 31-multiplier combination, built from the same two fields that equals
        // compares.
        result = 31 * result + edges.hashCode()
        return result
    }

    override fun toString(): String {
        return "PathGraph(vertices=$vertices, edges=$edges)"
    }

    companion object {
        /**
         * Vertices are parsed before edges. The JSONException branch drops the original message,
         * while the EdgeException branch appends it to the new message.
         */
        fun parse(routesJSON: JSONObject): PathGraph {
            val vertices = mutableListOf<Vertex>()
            val edges = mutableListOf<Edge>()
            try {
                val verticesJson: JSONArray = routesJSON.getJSONArray("vertices")
                val edgesJson: JSONArray = routesJSON.getJSONArray("edges")

                for (i in 0 until verticesJson.length()) {
                    verticesJson.getJSONObject(i).let {
                        vertices.add(Vertex.fromJson(it))
                    }
                }
                for (i in 0 until edgesJson.length()) {
                    edgesJson.getJSONObject(i).let {
                        edges.add(Edge.parse(it))
                    }
                }
                return PathGraph(vertices, edges)
            } catch (jsonException: JSONException) {
                throw PathGraphException("JSONException. Is the routes.json file in the correct format?")
            } catch (edgeException: EdgeException) {
                throw PathGraphException("MalformedData. Check startVertex, endVertex and distance values. ${edgeException.message}")
            }
        }
    }

    /**
     * Selects which edge direction counts as usable when attaching an endpoint in
     * findNearestVertex.
     */
    enum class EndpointType { ORIGIN, DESTINATION }
}
