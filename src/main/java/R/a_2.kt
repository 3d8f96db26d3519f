/*
 * Holds a cursor and a size for list iterators, where the cursor is the index that next() would
 * return. At cursor 3 of size 3, hasNext is false while hasPrevious is true and previousIndex is
 * 2; at cursor 0, previousIndex is -1.
 */
package R

/**
 * Base of the trie iterators: a list iterator over [size] elements whose cursor is read with d()
 * and moved with f(); e() and g() read and change the size. Written here in place of
 * kotlinx.collections.immutable's internal AbstractListIterator, which no served package exposes.
 */
internal abstract class a_2<out E>(private var index: Int, private var size: Int) : ListIterator<E> {
    fun d(): Int = index

    fun f(index: Int) {
        this.index = index
    }

    fun e(): Int = size

    fun g(size: Int) {
        this.size = size
    }

    override fun hasNext(): Boolean = index < size

    override fun hasPrevious(): Boolean = index > 0

    override fun nextIndex(): Int = index

    override fun previousIndex(): Int = index - 1
}
