package concurrency

import scheduling.DispatchPolicy
import scheduling.Scheduler

/**
 * Base settings holding a scheduler and a dispatch policy.
 */
abstract class Settings(
    /** The scheduler to use. */
    val scheduler: Scheduler,
    /** The dispatch policy to use. */
    val policy: DispatchPolicy = DispatchPolicy.DEFAULT
)
