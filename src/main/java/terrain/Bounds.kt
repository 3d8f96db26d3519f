/*
 * Pairs a minimum and a maximum value of one type.
 */
package terrain

data class Bounds<T>(val minimum: T, val maximum: T)
