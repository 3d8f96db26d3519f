package scheduling

/**
 * What runs the work of a [concurrency.Settings]; the settings only hold it.
 */
interface Scheduler
