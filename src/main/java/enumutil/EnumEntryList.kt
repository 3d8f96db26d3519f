/*
 * A read-only list over an enum's entries array. contains and indexOf work in constant time
 * because they treat each element's ordinal as its position.
 */
package enumutil

import com.google.common.base.Preconditions.checkElementIndex
import java.io.Serializable

@OptIn(ExperimentalStdlibApi::class)
internal class EnumEntryList<E : Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), Serializable {
    override val size: Int
        get() = entries.size

    override fun contains(element: E): Boolean = containsElement(element)

    /**
     * Only the slot at the element's ordinal is checked, so an ordinal outside the array gives
     * false rather than throwing.
     */
    fun containsElement(element: E): Boolean = (entries.getOrNull(element.ordinal) == element)

    override fun get(index: Int): E {
        // The check throws IndexOutOfBoundsException for a negative index or one at or past size.
        checkElementIndex(index, entries.size)
        return entries[index]
    }

    override fun indexOf(element: E): Int = indexOfElement(element)

    fun indexOfElement(element: E): Int {
        return element.ordinal.let { ordinal ->
            if (entries.getOrNull(ordinal) != element) -1 else ordinal
        }
    }

    override fun lastIndexOf(element: E): Int = lastIndexOfElement(element)

    /**
     * Enum constants are distinct, so the last index equals the first.
     */
    fun lastIndexOfElement(element: E): Int = indexOf(element)
}
