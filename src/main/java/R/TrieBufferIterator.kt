/*
 * Walks the leaf arrays of a tree of nested arrays, keeping in path one array per level from the
 * root down to the deepest buffer. fillPath rebuilds the levels below a given start depth, and
 * next and previous rebuild only the levels that realignPath finds changed. atRoot records that
 * the position equals the size, while path still leads to the last element's leaf.
 */
package R

import R.a_2
import R.l_2
import java.util.NoSuchElementException

internal class TrieBufferIterator<E:Any>(root: Array<Any?>, index:Int, size: Int, depth: Int) : a_2<E>(index, size) {

    private var depth: Int = depth

    private var path: Array<Any?> = arrayOfNulls<Any>(depth)

    /**
     * At the end position the path is built for the index before it, so it leads to a real leaf.
     * For example, with index and size both 64 it is filled for 63.
     */
    private var atRoot = (index == size).let { flag ->

        path[0] = root
        fillPath(index - flag.let { if (it) 1 else 0 }, startDepth = 1)

        flag
    }

    /**
     * Element at the current index in the deepest buffer of the path.
     */
    @Suppress("UNCHECKED_CAST")
    private fun leafValue(): E = (d() and 0x1f).let { i -> (path[depth - 1] as Array<E>).get(i) }

    /**
     * Each level picks a child of the level above with l_2.a of pathIndex and a shift that drops
     * by 5 per level. For example, with depth 3 and startDepth 1, level 1 uses shift 10 and level
     * 2 uses shift 5.
     */
    @Suppress("UNCHECKED_CAST")
    private fun fillPath(pathIndex: Int, startDepth: Int) {
        var shift = (depth - startDepth) * 5
        for(d in startDepth until depth) {
            path[d] = (path[d - 1] as Array<Any?>).elementAt(l_2.a(pathIndex, shift))
            shift -= 5
        }
    }

    /**
     * Counts, from shift 0 upward, the 5-bit groups of d() that equal mask, then refills every
     * level above the last match. For example, with depth 3 and two matches, fillPath restarts at
     * depth 1. With no match the path is left as is.
     */
    private fun realignPath(mask: Int) {
        var shift = 0
        while(l_2.a(d(), shift) == mask)
            shift += 5

        if(shift > 0) {
            val d = depth - 1 - (shift / 5)
            fillPath(this.d(), d + 1)
        }
    }

    fun reset(root: Array<Any?>, index:Int, size: Int, depth: Int) {

        f(index)
        g(size)

        this.depth = depth
        // The path array is reused when it is big enough. Levels at or beyond depth are never
        // read, because the loops stop at depth.
        if(path.size < depth) {
            path = arrayOfNulls(depth)
        }

        path[0] = root
        fillPath(index - (index == size).let { if (it) 1 else 0 }, startDepth = 1)
        atRoot = index == size
    }

    override fun next(): E {
        if(!hasNext()) throw NoSuchElementException()
        val value : E = leafValue()
        f(d() + 1)

        // At the end the path is not moved, so a later previous can read the last element from it
        // directly.
        if(d() == e()) {
            atRoot = true
        }
        else {
            realignPath(mask = 0)
        }

        return value
    }

    override fun previous(): E {
        if(!hasPrevious()) throw NoSuchElementException()
        f(d() - 1)

        // When atRoot is set, the path already leads to the last element, so no realignment is
        // needed.
        if(atRoot) {
            atRoot = false
            return leafValue()
        }

        realignPath(mask = 31)
        return leafValue()
    }
}
