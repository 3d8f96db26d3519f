package shape

/**
 * Mutable holder whose items list starts empty and can be replaced wholesale.
 */
class ListHolder {
    var items: List<Any> = listOf()
}
