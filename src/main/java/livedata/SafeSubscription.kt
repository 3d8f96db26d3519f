/*
 * This is the handle returned by register and observe, which callers cancel in place of the raw
 * Subscription.
 */
package livedata

interface SafeSubscription {
    fun cancel()
}
