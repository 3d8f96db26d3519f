package livedata

/**
 * Observers are stored as weak keys, so the caller must keep a reference.
 */
interface Observer2 {
    fun onChanged(value: Any?)

    companion object {
        // The returned observer must be kept referenced by the caller, or it can be collected and
        // stop receiving values.
        fun create(closure: (Any?) -> Unit): Observer2 = ClosureObserver(closure)

        private class ClosureObserver(private val closure: (Any?) -> Unit) : Observer2 {
            override fun onChanged(value: Any?) {
                closure(value)
            }
        }
    }
}
