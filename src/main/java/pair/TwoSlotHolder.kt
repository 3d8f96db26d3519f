/*
 * Stores up to two values in fixed slots; add fills the first empty slot, and remove empties the
 * first slot holding an equal value.
 */
package pair

class TwoSlotHolder {
    var first: Any? = null
        private set

    var second: Any? = null
        private set

    fun clear() { first = null; second = null }

    fun add(element: Any): Boolean {
        return when {
            first == null  -> { first = element;  true }
            second == null -> { second = element; true }
            else           -> false
        }
    }

    fun remove(element: Any): Boolean {
        return when {
            // The check uses equals, so an equal but distinct object also clears the slot.
            first == element  -> { first = null;  true }
            second == element -> { second = null; true }
            else              -> false
        }
    }
}
