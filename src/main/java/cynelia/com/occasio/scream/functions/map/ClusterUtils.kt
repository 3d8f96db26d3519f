/*
 * Groups map elements into clusters. The caller's closures give each element its point and level
 * once. Every pair is then compared to build neighbour lists, and elements are taken in descending
 * neighbour count, each claiming itself plus its still unclaimed neighbours. A shared index set
 * puts each element in exactly one cluster. A cluster's position is the mean of its members'
 * points and its level is that of the claiming element. Exceptions from the closures propagate
 * unchanged, and an empty input yields an empty list.
 */
package cynelia.com.occasio.scream.functions.map

import cynelia.com.occasio.scream.exceptions.functions.InputError
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex
import io.attractions.maplayr.model.coordinate.MapPoint

object ClusterUtils {

    class Cluster<V>(val elements: List<V>, val point: MapPoint, val levelId: String?)

    fun interface CheckedExceptionClosure<T, S> {
        @Throws(InputError::class, UnexpectedArgumentIndex::class)
        fun invoke(element: T): S
    }

    @Throws(InputError::class, UnexpectedArgumentIndex::class)
    fun <T> performClustering(
        elements: List<T>,
        maximumClusteringDistance: Double,
        mapPoint: CheckedExceptionClosure<T, MapPoint>,
        levelId: CheckedExceptionClosure<T, String?>
    ): List<Cluster<T>> {
        // Greedy clustering: elements on the same level closer than the maximum distance are neighbours,
        // and the elements with the most neighbours form their clusters first.

        class ElementWithMapPoint(
            val element: T,
            val point: MapPoint,
            val levelId: String?
        )

        class ElementWithNeighbours(
            val index: Int,
            val elementWithMapPoint: ElementWithMapPoint,
            val neighbours: List<Int>
        )

        // Each closure runs once per element, in list order; a throw aborts the whole clustering.
        val inputClustering = elements.map { ElementWithMapPoint(it, mapPoint.invoke(it), levelId.invoke(it)) }

        // Every pair is checked, n·(n−1) comparisons; two null levelIds count as the same level.
        val clusters = inputClustering.mapIndexed { inputElementIndex, inputElement ->
            val neighbours = inputClustering.mapIndexedNotNull { clusterElementIndex, clusterElement ->
                if ((inputElementIndex != clusterElementIndex) && (inputElement.levelId == clusterElement.levelId)) {
                    // The length of the vector, from both x and y, is compared with the maximum
                    // distance.
                    val distance = inputElement.point.vectorFrom(clusterElement.point)
                    // The comparison is strict, so an element exactly at the maximum distance is
                    // not a neighbour; the relation is symmetric.
                    if (distance.length < maximumClusteringDistance) clusterElementIndex else null
                } else {
                    null
                }
            }
            ElementWithNeighbours(inputElementIndex, inputElement, neighbours)
        }

        val overlappingClustersIndices = mutableSetOf<Int>()
        // The sort is stable, so elements with equal neighbour counts keep their input order.
        val physicalClusters = clusters
            .sortedByDescending { it.neighbours.size } // Sort by order of number of neighbours
            .mapNotNull { primaryCluster ->
                // Only add if not yet added
                if (!overlappingClustersIndices.add(primaryCluster.index)) return@mapNotNull null
                val neighbours = primaryCluster.neighbours.mapNotNull {
                    // Only add if not yet added
                    if (!overlappingClustersIndices.add(it)) return@mapNotNull null
                    inputClustering[it]
                }
                // The +1 counts the primary element itself.
                val numberOfClusterElements = neighbours.size + 1

                val pointsSum = neighbours.map { it.point }.fold(primaryCluster.elementWithMapPoint.point) { sum, point ->
                    MapPoint(
                        sum.x + point.x,
                        sum.y + point.y
                    )
                }
                // For example, a primary point (0,0) with neighbours (2,0) and (4,6) sums to
                // (6,6), and dividing by 3 gives (2,2).
                val clusterSumPoints = MapPoint(
                    pointsSum.x / numberOfClusterElements,
                    pointsSum.y / numberOfClusterElements
                )

                val clusterElements = listOf(primaryCluster.elementWithMapPoint.element) +
                        neighbours.map { it.element }

                // Neighbours must share the primary's levelId, so this level holds for every
                // member.
                val clusterLevelId = primaryCluster.elementWithMapPoint.levelId

                Cluster(clusterElements, clusterSumPoints, clusterLevelId)

            }

        return physicalClusters
    }

}
