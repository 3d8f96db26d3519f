/*
 * Gives each thread its own java.util.Random, created on the thread's first delegate request, so
 * threads do not share one generator.
 */
package random

import java.util.Random

internal class DefaultRandom : RandomWrapper() {
    private val randomHolder = RandomHolder()
    override fun getDelegate(): Random {
        return randomHolder.get()
    }

    private class RandomHolder : ThreadLocal<Random>() {
        override fun initialValue(): Random {
            return Random()
        }
    }
}
