package counter

/**
 * A simple counter class that keeps track of a delta value.
 */
data class DeltaCounter(var count: Int = 0) {
    // Increment the counter by the given amount.
    fun add(n: Int) {
        // Plain Int addition, which wraps around on overflow.
        count += n
    }
}
