/*
 * Maps a nanosecond timestamp to eased progress running from startValue up to 1.0 over a duration
 * given in seconds. valueAt clamps before the start and after the end. In between it passes the
 * elapsed fraction to one of the Easing curves, and each of those maps 0 to 0 and 1 to 1.
 */
package io.attractions.maplayr.model.opengl.camera.movement.animation

import kotlin.math.sin

class Animation(
    private val startTime: Long,
    private val duration: Double,
    private val timingFunction: Easing,
    private val startValue: Double = 0.0) {
    /**
     * Converts seconds to nanoseconds, so 0.25 s becomes 250,000,000 ns.
     */
    private val durationNanos = (duration * 1000_000_000).toLong()
    private val endTime = startTime + durationNanos

    fun valueAt(time: Long): Double {
        // The end check comes first, so a zero duration yields 1.0 at the start time. With
        // startValue 0.5 and Linear easing, the halfway point gives 0.5 + 0.5 * 0.5 = 0.75.
        return when {
            time >= endTime -> 1.0
            time <= startTime -> startValue
            else -> startValue + (1.0 - startValue) * timingFunction.ease((time - startTime).toDouble() / (endTime - startTime))
        }
    }

    fun remainingNanos(time: Long): Double {
        return 1000_000_000 * when {
            time >= endTime -> duration
            time > startTime -> (time - startTime).toDouble() / 1000_000_000 + startValue * duration
            else -> startValue * duration
        }
    }

    fun isIncomplete(progress: Double): Boolean = progress < 1.0

    fun isActive(time: Long): Boolean = time < endTime

    companion object {}

    enum class Easing {
        Linear {
            override fun ease(t: Double): Double {
                return t
            }
        },
        EaseOut {
            override fun ease(t: Double): Double {
                return sin(t * Math.PI/2)
            }
        },
        EaseIn {
            override fun ease(t: Double): Double {
                return 1 + sin((t - 1) * Math.PI/2)
            }
        },
        EaseInOut {
            override fun ease(t: Double): Double {
                // A half period of sine shifted by one half, so t = 0.5 gives 0.5 and the curve is
                // flattest at both ends.
                return (1 + sin((t - (1/2.0)) * Math.PI))/2.0
            }
        };
        abstract fun ease(t: Double): Double
    }
}
