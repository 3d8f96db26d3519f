/*
 * A mutable list iterator over an f_2 that reads elements held under the root list.l() through a
 * TrieBufferIterator and reads the rest from list.o(). Every operation first compares list.k()
 * with the value captured in expectedModCount and throws ConcurrentModificationException if they
 * differ. add and remove change the list and then call resetIterator, which recaptures the size
 * and list.k() and rebuilds the trie iterator. lastReturned holds the index that remove and set
 * act on, and it is -1 when neither may be called.
 */
package R

import R.a_2
import R.f_2
import R.l_2
import java.util.ConcurrentModificationException

internal class TrieListIterator<E: Any>(private val list: f_2<E>, index: Int) : a_2<E>(index, list.size), MutableListIterator<E> {
    private var trieIterator: TrieBufferIterator<E>? = null
    private var expectedModCount = list.k()
    private var lastReturned = -1

    init {
        initTrieIterator()
    }

    private fun checkNotModified() {
        if(expectedModCount != list.k()) throw ConcurrentModificationException()
    }
    private fun checkLastReturned() {
        if(lastReturned == -1) throw IllegalStateException()
    }

    private fun resetIterator() {
        g(list.size)
        expectedModCount = list.k()
        lastReturned = -1
        initTrieIterator()
    }

    private fun initTrieIterator() {
        val root = list.l()
        if(root == null)
            trieIterator = null
        else {

            // The trie index is capped at rootSize, so positions past it fall to the tail branch.
            // The depth is list.m() / 5 + 1, so an m() of 10 gives depth 3.
            val rootSize = l_2.d(list.size)
            val rootIndex = d().coerceAtMost(rootSize)
            val rootDepth = (list.m() / 5) + 1
            // An existing trie iterator is reset rather than reallocated.
            trieIterator?.reset(root, rootIndex, rootSize, rootDepth)
                    ?: kotlin.run {
                trieIterator = TrieBufferIterator(root, rootIndex, rootSize, rootDepth)
            }
        }
    }

    override fun add(element: E) {
        checkNotModified()
        list.add(d(), element)
        f(d() + 1)
        // Because resetIterator clears lastReturned, calling remove or set right after add throws
        // IllegalStateException.
        resetIterator()
    }

    @Suppress("UNCHECKED_CAST")
    override fun next(): E {
        checkNotModified()
        b()

        // lastReturned is recorded before the position advances.
        lastReturned = d()
        return trieIterator?.let { iterator ->
            if(iterator.hasNext()) {
                f(d() + 1)
                iterator.next()
            } else {

                // Read next value from tail
                list.o()[d().also { f(it + 1) } - iterator.e()] as E
            }
        } ?: kotlin.run {

            // Root never allocated -> Read from tail
            list.o()[d().also { f(it + 1) }] as E
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun previous(): E {
        checkNotModified()
        c()

        lastReturned = d() - 1
        return trieIterator?.let { iterator ->

            // If past trie size fetch tail value instead
            if(d() > iterator.e()) {
                f(d() - 1)
                list.o()[d() - iterator.e()] as E
            } else {
                f(d() - 1)
                iterator.previous()
            }
        } ?: kotlin.run {

            // No trie -> Read from tail
            f(d() - 1)
            list.o()[d()] as E
        }
    }

    override fun remove() {
        checkNotModified()
        checkLastReturned()

        list.removeAt(lastReturned)
        // After next, lastReturned is one below d(), so the position steps back onto the removed
        // slot. For example, once next returns index 4, d() is 5 and becomes 4. After previous,
        // the two are equal and the position stays.
        if(lastReturned < d())
            f(lastReturned)
        resetIterator()
    }

    override fun set(element: E) {
        checkNotModified()
        checkLastReturned()
        list[lastReturned] = element
        // set does not change the size, so lastReturned is kept and set can be called again.
        expectedModCount = list.k()
        initTrieIterator()
    }
}
