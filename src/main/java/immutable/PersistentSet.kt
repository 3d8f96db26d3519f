/*
 * Adds add and remove to a read-only Set; @UnsafeVariance lets the covariant E serve as their
 * parameter type.
 */
package immutable

/**
 * A set that is never changed in place: add and remove return the resulting set, which is this
 * one when nothing changes. Only the members PersistentOrderedSet uses of the library's interface.
 */
interface PersistentSet<out E> : Set<E> {
    fun add(element: @UnsafeVariance E): PersistentSet<E>

    fun remove(element: @UnsafeVariance E): PersistentSet<E>
}
