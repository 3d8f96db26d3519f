/*
 * Gives an item its remaining delay for delay-ordered queues, measured in milliseconds on the
 * elapsed-realtime clock; an expiry time already passed gives a negative delay.
 */
package timing

import android.os.SystemClock
import java.util.concurrent.Delayed
import java.util.concurrent.TimeUnit

internal interface Expiring : Delayed {
    fun getDelayMillis(): Long {
        val delta = expiresAt() - SystemClock.elapsedRealtime()
        return delta
    }

    fun expiresAt(): Long

    override fun getDelay(unit: TimeUnit): Long {
        return unit.convert(getDelayMillis(), TimeUnit.MILLISECONDS)
    }
}
