package R

/**
 * Index arithmetic of the 32-way trie (kotlinx.collections.immutable keeps its own internal).
 */
internal object l_2 {
    /** The slot, 0 to 31, that [index] takes in the buffer at [shift] (a multiple of 5). */
    fun a(index: Int, shift: Int): Int = (index shr shift) and 31
}
