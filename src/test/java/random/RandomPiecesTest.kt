/*
 * Checks RandomWrapper, which draws from the Random that getDelegate returns, and the random that
 * Suppressor creates, which is expected to hold a separate delegate per thread.
 */
package random

import exceptions.Suppressor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Random

@RunWith(RobolectricTestRunner::class)
class RandomPiecesTest {

    /**
     * Uses one fixed seeded delegate, so its draws can be matched against a second Random built
     * with the same seed.
     */
    private class Seeded(seed: Long) : RandomWrapper() {
        private val random = Random(seed)
        override fun getDelegate(): Random = random
    }

    @Test
    fun wrapperDrawsFollowItsDelegatesSequence() {
        val wrapper = Seeded(42)
        val expected = Random(42)

        // Each wrapper draw must use exactly one matching delegate draw; otherwise the two
        // sequences drift apart and later asserts fail.
        assertEquals(expected.nextInt(), wrapper.nextInt())
        assertEquals(expected.nextInt(10), wrapper.nextInt(10))
        assertEquals(expected.nextLong(), wrapper.nextLong())
        // nextBits keeps the top bits of one delegate int; zero bits give 0
        assertEquals(expected.nextInt() ushr 24, wrapper.nextBits(8))
        assertEquals(0, wrapper.nextBits(0))
    }

    @Test
    fun suppressorsRandomKeepsOneDelegatePerThread() {
        // An empty anonymous subclass is enough to call createRandom, and the result is cast to
        // RandomWrapper to reach getDelegate.
        val random = object : Suppressor() {}.createRandom() as RandomWrapper
        val mine = random.getDelegate()
        var other: Random? = null
        // join waits for the other thread, so other is set before the asserts run.
        Thread { other = random.getDelegate() }.apply { start(); join() }

        // The same thread gets the same delegate on a second call, while another thread gets a
        // different one.
        assertSame(mine, random.getDelegate())
        assertNotSame(mine, other)
        random.nextInt(5).let { assert(it in 0 until 5) }
    }
}
