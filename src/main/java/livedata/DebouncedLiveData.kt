package livedata

import android.os.Handler
import android.os.Looper
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

/**
 * Reads [source] once per interval while there are observers and passes the fresh value to each of them.
 */
class DebouncedLiveData<T>(
    private val timeout: Long,
    private val timeUnit: TimeUnit,
    private val source: () -> T
) : LiveData2<T>() {
    /**
     * A null cache means the next read of value calls source() and stores the result, so reads
     * between ticks reuse one result.
     */
    private var cache: CachedValue<T>? = null
    private val observers = WeakHashMap<Observer2<T>, Any>()
    /**
     * The !! throws if the constructing thread has no Looper. All ticks run on that thread.
     */
    private val handler = Handler(Looper.myLooper()!!)
    private val dispatchRunnable = object : Runnable {
        override fun run() {
            // Clearing the cache first means the first observer's read calls source() once and
            // caches it, so every observer in this tick gets that same result.
            cache = null

            var dispatched = false

            observers.keys.toList().forEach {
                it.onChanged(value)
                dispatched = true
            }

            // With no observer left, whether cancelled or collected from the weak map, the loop
            // stops. The next addObserver then finds the map empty and restarts it.
            if (dispatched) {
                handler.postDelayed(this, timeUnit.toMillis(timeout))
            }
        }
    }

    override val value: T
        get() {
            val cache = this.cache ?: return source().also { this.cache = CachedValue(it) }
            return cache.value
        }

    override fun addObserver(observer: Observer2<T>): Subscription {
        // Checked before inserting, so only an observer that finds the map empty starts the timer.
        // removeCallbacks drops a tick still pending from an earlier loop, so it does not run next
        // to the new one.
        val initialCheck = observers.isEmpty()

        observers.put(observer, this)

        if (initialCheck) {
            this.handler.removeCallbacks(dispatchRunnable)
            this.handler.postDelayed(dispatchRunnable, timeUnit.toMillis(timeout))
        }

        // This may be a cached result from an earlier read, not a fresh call to source().
        observer.onChanged(this.value)

        return object : Subscription {
            override fun cancel() {
                this@DebouncedLiveData.observers.remove(observer)
            }
        }
    }

    private class CachedValue<T>(val value: T)
}
