package scheduling

/**
 * How [concurrency.Settings] hand work to their scheduler; DEFAULT unless given.
 */
enum class DispatchPolicy {
    DEFAULT
}
