/*
 * Receives each value a LiveData2 delivers. create adapts a lambda, and each call makes a new
 * object, so it forms a separate map key.
 */
package livedata

interface Observer2<in T> {
    fun onChanged(value: T)

    companion object {
        fun <T> create(closure: (T) -> Unit): Observer2<T> = ClosureObserver(closure)

        private class ClosureObserver<T>(private val closure: (T) -> Unit) : Observer2<T> {
            override fun onChanged(value: T) {
                closure(value)
            }
        }
    }
}
