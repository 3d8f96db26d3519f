/*
 * Finds shortest routes over a PathGraph from one fixed start vertex using Dijkstra's algorithm.
 * Each vertex gets a SearchNode that holds its best known distance, its edge count from the start,
 * and the vertex and edge it was reached from. These nodes persist across findPath calls, so
 * destinations settled by an earlier search are answered at once and later searches continue from
 * where the last one stopped. SearchNode.toPath rebuilds a route by following previous links back
 * to the start.
 */
package io.attractions.maplayr.model.routes

import io.attractions.maplayr.model.routes.PathNetwork2.RouteOptions

class ShortestPathFinder(
    private val graph: PathGraph,
    startIndex: Int,
    private val options: RouteOptions,
) {

    /**
     * A route result whose segments run in travel order, each naming the vertex reached and the
     * edge used to reach it.
     */
    class Path2(
        val segments: List<Segment>,
    ) {

        class Segment(
            val vertexIndex: Int,
            val edgeIndex: Int,
        )
    }

    /**
     * One node per vertex, indexed by vertex index, so nodes[i] describes graph.vertices[i].
     */
    private val nodes = graph.vertices.indices.map { SearchNode(it) }
    private var unvisitedCount = graph.vertices.size

    init {
        // Only the start gets a finite distance, so it is the first vertex settled; a startIndex
        // outside the vertex range throws here.
        nodes[startIndex].distance = 0.0
    }

    fun findPath(destinationVertices: Collection<Int>): Path2? {
        // Picks the nearest destination that is already settled; unsettled ones rank as infinite,
        // so if none is settled the pick is unsettled and the search below runs. An empty
        // collection returns null.
        val closestDestinationIndex = destinationVertices.minByOrNull {
            val node = nodes[it]
            if (node.visited) {
                node.distance
            } else {
                Double.POSITIVE_INFINITY
            }
        }
        if (closestDestinationIndex == null) {
            return null
        }
        if (nodes[closestDestinationIndex].visited) {
            return nodes[closestDestinationIndex].toPath(this)
        }

        // Dijkstra: settle the closest unvisited vertex on each iteration
        while (unvisitedCount > 0) {
            val node = nodes
                .filter { !it.visited }
                .minByOrNull { it.distance }
            // Every remaining vertex is infinitely far, which means it is unreachable through the
            // edges that options allow.
            if (node == null || node.distance == Double.POSITIVE_INFINITY) {
                return null // no path
            }

            node.visited = true
            unvisitedCount--

            for (edgeIndex in graph.edgesByVertex[node.index]) {
                val edge = graph.edges[edgeIndex]
                if (!options.allowsEdge(edge)) {
                    continue
                }
                // An edge is followed forward from its start vertex, and backward from its end
                // vertex only when it is bidirectional.
                val neighborVertex = when {
                    edge.startVertex == node.index -> {
                        edge.endVertex
                    }
                    edge.endVertex == node.index &&
                    edge.isBidirectional -> {
                        edge.startVertex
                    }
                    else -> null
                }
                if (neighborVertex != null && !nodes[neighborVertex].visited) {
                    val newDistance = node.distance + edge.distance
                    // For example, a node at 3.0 with an edge of 2.0 gives 5.0, which replaces a
                    // neighbor's 6.0 and sets the neighbor's depth one past the node's.
                    if (newDistance < nodes[neighborVertex].distance) {
                        nodes[neighborVertex].distance = newDistance
                        nodes[neighborVertex].previous = node.index
                        nodes[neighborVertex].viaEdge = edgeIndex
                        nodes[neighborVertex].depth = node.depth + 1
                    }
                }
            }

            // Vertices are settled in increasing distance, so the first destination settled is the
            // nearest reachable one.
            if (destinationVertices.contains(node.index)) {
                return nodes[node.index].toPath(this)
            }
        }

        return null
    }

    inner class SearchNode(
        val index: Int,
    ) {

        var distance = Double.POSITIVE_INFINITY
        /**
         * The number of edges from the start on the current best route.
         */
        var depth = 0
        var visited = false
        /**
         * Stays null for the start and for vertices not yet reached.
         */
        var previous: Int? = null
        var viaEdge: Int? = null

        /**
         * Segments are collected from this vertex back towards the start, then reversed into
         * travel order. The start has no viaEdge and adds no segment, so a path to the start
         * itself is empty.
         */
        fun toPath(tree: ShortestPathFinder): Path2 {
            val segments = mutableListOf<Path2.Segment>()
            var i: Int? = index
            while (i != null) {
                val node = tree.nodes[i]
                val viaEdge = node.viaEdge
                if (viaEdge != null) {
                    segments.add(Path2.Segment(i, viaEdge))
                }
                i = node.previous
            }
            return Path2(segments.reversed())
        }
    }
}
