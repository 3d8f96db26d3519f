package concurrency

import android.os.Looper
import java.util.concurrent.atomic.AtomicInteger

/**
 * Provides a container for a deferred result.
 */
abstract class Deferred: Provider, Runnable {

    /**
     * Compute the result. This method is executed when calling [run].
     *
     * @return Result of the operation.
     */
    abstract fun compute(): Any

    /**
     * The result of the computation, or the exception it threw.
     */
    @Volatile
    private var result: Any? = null

    /** The default state is the "pending" state, before computation starts.
     *  The [run] method initiates computation by transitioning into the "working" state, whereafter it will compute the result.
     *  Upon completion, [run] will transition into the "done" state with the result, or into the "error" state with the exception.
     *  When [get] is then invoked, it will return the result, or throw the captured exception.
     */
    private val state = AtomicInteger(0)

    /**
     * Retrieve result lazily. [get] will kickstart the computation or wait for the result to be ready.
     */
    override fun get(): Any? {
        // Each pass reads the state once and acts on it. The loop ends only by returning or
        // throwing, so after run() or a wait it re-reads the state.
        while (true) {
            // Peek the current state.
            when (state.get()) {
                // Not yet started
                0 -> {
                    // If we are on the main thread,
                    // wait for the result or an error first,
                    // before trying again.
                    if (isOnMainThread()) {
                        // The main thread never starts the computation itself. If no other thread
                        // calls run(), this wait blocks the main thread indefinitely.
                        awaitCompletion()
                        // Re-reads the state after waking; by then it is "done" or "error".
                        continue
                    }
                    // If we are not on the main thread,
                    // we can initiate computation.
                    run()
                }
                // Working currently
                1 -> {
                    // Just wait for the result or an error.
                    awaitCompletion()
                }
                // Done
                2 -> {
                    // The result is available, we can return it.
                    return result
                }
                // Error
                999 -> {
                    // The operation errored.
                    // Throw the caught exception.
                    throw (result as Throwable)
                }
            }
        }
    }

    /**
     * Retrieve result like [get], but return null instead of throwing if the computation failed.
     *
     * @return The result of the operation or null if it failed.
     */
    override fun provide(): Any? {
        // Same state machine as get(), except that the "error" state yields null instead of
        // throwing.
        while (true) {
            // Peek the current state.
            when (state.get()) {
                // Not yet started
                0 -> {
                    // If we are on the main thread,
                    // wait for the result or an error first,
                    // before trying again.
                    if (isOnMainThread()) {
                        // As in get(), the main thread only waits here and relies on another
                        // thread to call run().
                        awaitCompletion()
                        continue
                    }
                    // If we are not on the main thread,
                    // we can initiate computation.
                    run()
                }
                // Working currently
                1 -> {
                    // Just wait for the result or an error.
                    awaitCompletion()
                }
                // Done
                2 -> {
                    // The result is available, we can return it.
                    return result
                }
                // Error
                999 -> {
                    // The operation errored.
                    // Return null.
                    return null
                }
            }
        }
    }

    /**
     * Runs the computation once, storing its result or exception and waking all waiting threads.
     */
    override fun run() {
        // Attempt to transition from pending to working.
        // If we can do that, we will start the operation.
        if (state.compareAndSet(0, 1)) {
            // Catching Throwable means errors as well as exceptions end up in the "error" state,
            // so waiters are never left stuck in "working".
            try {
                // Compute the result.
                result = compute()
                // Transition to done.
                state.set(2)
            } catch (e: Throwable) {
                // On failure, capture the exception and store it for later.
                // Add the exception to the result.
                result = e
                // Transition to the error state.
                state.set(999)
            } finally {
                // We must notify all waiting threads about the completion or the error.
                synchronized(this) {
                    (this as Object).notifyAll()
                }
            }
        }
    }

    /**
     * Waits for the computation to complete.
     * Does not wait if the operation is already done.
     */
    private fun awaitCompletion() {
        // Wait for the result to be available.
        synchronized(this) {
            // Loop until the operation is done.
            while (!isDone()) {
                // Wait for the completion event.
                (this as Object).wait()
            }
        }
    }

    /**
     * Checks whether the operation is done.
     */
    private fun isDone(): Boolean {
        // The operation is done if it is in the "done" or "error" state.
        val current = state.get()
        // Any value other than 0 or 1 counts as finished. This matches the two terminal states, 2
        // and 999.
        return current != 0 && current != 1
    }

    /**
     * Checks whether the current thread is the main thread.
     */
    private fun isOnMainThread(): Boolean {
        // We can get the main looper and check whether it is the same thread as the current thread.
        return Thread.currentThread() == getMainThread()
    }

    /**
     * Helper static object that deals with identifying the main thread.
     */
    companion object MainThread {
        /**
         * Unsynchronized lazy cache. Concurrent first calls may each look up the looper, but they
         * all store the same thread.
         */
        private var mainLooperThread: Thread? = null

        /**
         * Retrieves the main looper thread.
         */
        fun getMainThread(): Thread {
            // Return the main looper thread.
            return getMainLooperThread()!!
        }

        /**
         * Retrieves the main looper thread, looking it up on first use.
         */
        fun getMainLooperThread(): Thread? {
            // Filled in on first use, so Looper is not touched until a thread check is actually
            // needed.
            if (mainLooperThread == null) {
                // Store the main looper thread for later.
                mainLooperThread = Looper.getMainLooper().thread
            }
            // After the first lookup this is never null, which is why getMainThread() can use !!.
            return mainLooperThread
        }
    }
}
