package cynelia.com.occasio.utils

import java.util.HashMap
import java.util.HashSet

object MapMerger {

    interface ConflictResolver<T> {
        fun resolve(first: T, second: T): T
    }

    @JvmStatic
    fun <K, V> merge(mapA: Map<K, V>, mapB: Map<K, V>, conflictResolver: ConflictResolver<V>): Map<K, V?> {
        val newMap = HashMap<K, V?>()

        val keys = HashSet<K>(mapA.keys)
        keys.addAll(mapB.keys)

        keys.forEach {
            val mapAValue = mapA[it]
            val mapBValue = mapB[it]

            if (mapAValue != null && mapBValue != null) {
                newMap[it] = conflictResolver.resolve(mapAValue, mapBValue)
            } else if (mapAValue != null) {
                newMap[it] = mapAValue
            } else {
                newMap[it] = mapBValue
            }
        }

        return newMap
    }

    // Get the intersection based on the keys from MapA and MapB
    @JvmStatic
    fun <K, V> intersect(mapA: Map<K, V>, mapB: Map<K, V>, conflictResolver: ConflictResolver<V?>): Map<K, V?> {
        val newMap = HashMap<K, V?>()

        val keys = HashSet<K>(mapA.keys)

        keys.forEach {
            if (mapB.containsKey(it)) {
                newMap[it] = conflictResolver.resolve(mapA[it], mapB[it])
            }
        }

        return newMap
    }

    // Check if the iteration order is the same, and within there the values and keys are consistent. This method only
    // checks for object equality, not equivalence (like == in JS).
    @JvmStatic
    fun equalsInOrder(left: Collection<*>, right: Collection<*>): Boolean {
        val iteratorA = left.iterator()
        val iteratorB = right.iterator()

        // Walks both collections in step; any differing element, or one running out before the
        // other, gives false. Two empty collections are equal.
        while (iteratorA.hasNext() && iteratorB.hasNext()) {
            if (iteratorA.next() != iteratorB.next()) {
                return false
            }
        }

        return (!iteratorA.hasNext() && !iteratorB.hasNext())
    }
}
