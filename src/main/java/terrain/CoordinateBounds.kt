/*
 * Pairs a top-left and a bottom-right value of one type.
 */
package terrain

data class CoordinateBounds<T>(val topLeft: T, val bottomRight: T)
