/*
 * The constructor is private, so defaultRateLimit() is the only way to get one, and each call
 * makes a new object.
 */
package E7

/**
 * How often events of one name may be sent; every event name carries the default one.
 */
class RateLimit private constructor() {
    companion object {
        fun defaultRateLimit(): RateLimit = RateLimit()
    }
}
