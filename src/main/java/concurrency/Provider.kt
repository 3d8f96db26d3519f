/*
 * Both accessors block until the value exists; a null from provide may be a failure or a value
 * that is itself null.
 */
package concurrency

/**
 * A value that may still be computing: [get] waits for it and rethrows its failure, [provide]
 * waits for it and gives null on failure.
 */
interface Provider {
    fun get(): Any?

    fun provide(): Any?
}
