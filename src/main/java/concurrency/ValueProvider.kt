/*
 * Provider holding a fixed value; get and provide both return it.
 */
package concurrency

data class ValueProvider(val value: Any?): Provider {
    override fun get(): Any? = value
    override fun provide(): Any? = get()
}
