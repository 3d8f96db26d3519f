/*
 * Mutable holder for a list that starts empty and is replaced wholesale.
 */
package shape

class ListHolder<T> {
    var items: List<T> = listOf()
}
