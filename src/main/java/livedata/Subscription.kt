/*
 * Returned by addObserver. cancel detaches the observer that the subscription was made for.
 */
package livedata

interface Subscription {
    fun cancel()
}
