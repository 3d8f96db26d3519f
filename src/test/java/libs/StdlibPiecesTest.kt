/*
 * Exercises small library pieces, one per test: a trie iterator, a persistent ordered set, a
 * Java-style sequence facade and its coroutine builder, UUID parsing, enum entry lookup,
 * suppression and random helpers, a once-only deferred value, an elapsed-clock delay, a two-slot
 * holder, a delta counter and a header reader. Robolectric supplies the Android clock, the main
 * looper and the shadows that the deferred and expiring tests read. Each test builds its own
 * objects, so no state passes between tests.
 */
package libs

import R.TrieBufferIterator
import android.os.Looper
import android.os.SystemClock
import concurrency.Deferred
import counter.DeltaCounter
import enumutil.enumEntries
import exceptions.Suppressor
import hex.Uuid
import http2.HeadersReader
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pair.TwoSlotHolder
import persistent.PersistentOrderedSet
import sequences.SequenceBuilder
import sequences.SequencesKt
import timing.Expiring
import java.io.EOFException
import java.time.Duration
import java.util.concurrent.Delayed
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StdlibPiecesTest {

    /**
     * Runs block and returns only if it throws a T; any other throwable is rethrown unchanged.
     * fail sits after the try, so its AssertionError is never caught and taken for the expected
     * type, even when T is a supertype of it.
     */
    private inline fun <reified T : Throwable> assertThrows(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            if (e is T) return
            throw e
        }
        fail("expected ${T::class.java.simpleName}")
    }

    @Test
    fun trieIteratorWalksAcrossLeavesBothWays() {
        // Two 32-slot leaves under one root hold the values 0 to 63, so each slot's value equals
        // its overall index.
        val root = arrayOf<Any?>(Array<Any?>(32) { it }, Array<Any?>(32) { 32 + it })
        val iterator = TrieBufferIterator<Int>(root, 30, 64, 2)
        // Starting at 30, three next calls cross from the first leaf into the second. previous
        // then returns 32 again, because after next the cursor sits just past the element it
        // returned.
        assertEquals(listOf(30, 31, 32), List(3) { iterator.next() })
        assertEquals(listOf(32, 31), List(2) { iterator.previous() })

        // Resetting to index 64 of 64 leaves nothing ahead, so next throws, while previous still
        // reaches the last element, 63.
        iterator.reset(root, 64, 64, 2)
        assertFalse(iterator.hasNext())
        assertThrows<NoSuchElementException> { iterator.next() }
        assertEquals(63, iterator.previous())
    }

    @Test
    fun persistentSetKeepsInsertionOrderAndEarlierVersions() {
        val abc = PersistentOrderedSet.empty<String>().add("a").add("b").add("c")
        assertEquals(listOf("a", "b", "c"), abc.toList())
        // Adding an element that is already present hands back the same instance, not a new
        // version.
        assertSame(abc, abc.add("a"))

        val ac = abc.remove("b")
        assertEquals(listOf("a", "c"), ac.toList())
        assertEquals(listOf("c"), ac.remove("a").toList())
        assertEquals(listOf("a"), ac.remove("c").add("c").remove("c").toList())
        // abc is unchanged by every removal above: each add or remove made a new version and left
        // its receiver as it was.
        assertEquals(listOf("a", "b", "c"), abc.toList())
    }

    @Test
    fun sequenceFacadeChainsAndTerminates() {
        // The facade takes and returns untyped values, so the lambdas cast each element. Filtering
        // 1..5 to the odd values and doubling them gives 2, 6 and 10.
        val doubledOdds = SequencesKt.map(SequencesKt.filter(SequencesKt.sequenceOf(1, 2, 3, 4, 5)) { (it as Int) % 2 == 1 }) { (it as Int) * 2 }
        assertEquals(listOf(2, 6, 10), SequencesKt.toList(doubledOdds))
        // Each set bit of the mask leaves that argument at its default.
        assertEquals("2;6;10", SequencesKt.joinToString(doubledOdds, ";", "<", ">", 0, "", null, 0b111110, null))
        // On the line before, mask 0b111110 passes only the separator, so "<" and ">" are ignored.
        // Here 0b110001 passes the prefix, the postfix and a limit of 2, and leaves the separator,
        // truncation marker and transform at their defaults. The result is two elements, the
        // default ", " separator, then the default "..." marker.
        assertEquals("[2, 6, ...]", SequencesKt.joinToString(doubledOdds, "", "[", "]", 2, "", null, 0b110001, null))

        var seeds = 0
        // The seed lambda counts its calls, and each later element doubles the one before it.
        // Dropping 3 from 1, 2, 4, 8 makes first return 8.
        val powers = SequencesKt.generateLazily({ seeds++; 1 }) { (it as Int) * 2 }
        assertEquals(8, SequencesKt.first(SequencesKt.drop(powers, 3)))
        assertEquals(1, SequencesKt.first(powers))
        // Two seed calls for two iterations show that the seed runs once for each new iteration,
        // not once for the sequence.
        assertEquals(2, seeds)

        val empty = SequencesKt.sequenceOf()
        // sequenceOf with no arguments returns the shared empty sequence itself.
        assertSame(empty, SequencesKt.emptySequence())
        assertTrue(SequencesKt.none(empty))

        // The suspend block is cast to the facade's untyped Function2 form, and its yield and
        // yieldAll values arrive in order as 1, 2 and 3.
        val block: suspend kotlin.sequences.SequenceScope<Int>.() -> Unit = { yield(1); yieldAll(listOf(2, 3)) }
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(1, 2, 3), SequencesKt.toList(SequencesKt.sequence(block as Function2<Any?, Any?, Any?>)))
    }

    @Test
    fun sequenceBuilderCompletesWithUnit() {
        val builder = object : SequenceBuilder() {
            override suspend fun yieldAllIterator(iterator: Iterator<*>?): Any? = "all yielded"
            override suspend fun yieldValue(value: Any?): Any? = null
        }
        var result: Any? = null
        suspend { builder.yieldAll(SequencesKt.sequenceOf(1)) }.startCoroutine(Continuation(EmptyCoroutineContext) { result = it.getOrThrow() })
        // yieldAllIterator returns a value of its own, yet the coroutine completes with Unit, so
        // yieldAll of a sequence discards what that overload returns.
        assertSame(Unit, result)
    }

    @Test
    fun uuidRoundTripsItsText() {
        val text = "123e4567-e89b-12d3-a456-426614174000"
        // Parsing and then printing gives back the lowercase text. Upper-case hex parses to an
        // equal value, and a '+' where a dash belongs is rejected.
        assertEquals(text, Uuid.fromString(text).toString())
        assertEquals(Uuid.fromString(text), Uuid.fromString(text.uppercase()))
        assertSame(Uuid.nil(), Uuid.fromString("00000000-0000-0000-0000-000000000000"))
        assertThrows<IllegalArgumentException> { Uuid.fromString("123e4567+e89b-12d3-a456-426614174000") }
    }

    @Test
    fun enumEntriesLookUpByOrdinal() {
        val entries = enumEntries(Thread.State.values())
        assertEquals(Thread.State.BLOCKED.ordinal, entries.indexOf(Thread.State.BLOCKED))
        assertTrue(Thread.State.NEW in entries)
        // In the full list an entry's index equals its ordinal. In a list holding only RUNNABLE,
        // NEW's ordinal 0 would name RUNNABLE's slot, yet indexOf gives -1. An index equal to size
        // throws.
        assertEquals(-1, enumEntries(arrayOf(Thread.State.RUNNABLE)).indexOf(Thread.State.NEW))
        assertThrows<IndexOutOfBoundsException> { entries[entries.size] }
    }

    @Test
    fun suppressorAddsSuppressedAndDrawsRandoms() {
        val suppressor = object : Suppressor() {}
        val cause = IllegalStateException()
        suppressor.addSuppressed(cause, RuntimeException("later"))
        assertEquals("later", cause.suppressed.single().message)

        val random = suppressor.createRandom()
        // nextInt(10) stays in 0..9 and nextBits(3) stays within three bits, 0 to 7. nextBits(0)
        // yields 0.
        repeat(50) {
            assertTrue(random.nextInt(10) in 0 until 10)
            assertTrue(random.nextBits(3) in 0 until 8)
        }
        assertEquals(0, random.nextBits(0))
    }

    @Test
    fun deferredComputesOnceAndReportsFailure() {
        var runs = 0
        val ok = object : Deferred() {
            override fun compute(): Any = ++runs
        }
        val failing = object : Deferred() {
            override fun compute(): Any = throw IllegalStateException("no")
        }
        val results = arrayOfNulls<Any>(3)
        // The calls run on a worker thread, and join before the asserts makes its writes to
        // results visible here. ok computes once for both get and provide, giving 1 twice.
        // failing's provide yields null, while its get rethrows the failure.
        Thread {
            results[0] = ok.get()
            results[1] = ok.provide()
            results[2] = failing.provide()
        }.apply { start(); join() }
        assertEquals(listOf(1, 1, null), results.toList())
        assertEquals(1, runs)
        assertThrows<IllegalStateException> { failing.get() }
        // getMainThread reports the main looper's thread.
        assertSame(Looper.getMainLooper().thread, Deferred.getMainThread())
    }

    @Test
    fun expiringCountsDownOnTheElapsedClock() {
        // The item expires 1500 ms ahead, so getDelay in seconds truncates 1.5 to 1. After the
        // shadow clock moves on 2 s, the delay is 1500 − 2000 = −500 ms.
        val expiresAt = SystemClock.elapsedRealtime() + 1500
        val item = object : Expiring {
            override fun expiresAt() = expiresAt
            override fun compareTo(other: Delayed) = 0
        }
        assertEquals(1, item.getDelay(TimeUnit.SECONDS))
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        assertEquals(-500, item.getDelay(TimeUnit.MILLISECONDS))
    }

    @Test
    fun twoSlotHolderAndDeltaCounter() {
        // The holder takes two elements and refuses a third. Removing "a" empties the first slot,
        // and the next add fills that slot.
        val holder = TwoSlotHolder()
        assertTrue(holder.add("a"))
        assertTrue(holder.add("b"))
        assertFalse(holder.add("c"))
        assertTrue(holder.remove("a"))
        assertNull(holder.first)
        assertTrue(holder.add("c"))
        assertEquals("c", holder.first)

        val counter = DeltaCounter()
        // The counter keeps a running sum of signed deltas: 3 + (−5) = −2.
        counter.add(3)
        counter.add(-5)
        assertEquals(-2, counter.count)
    }

    @Test
    fun headersReaderStopsAtTheBlankLine() {
        // The input mixes CRLF and bare LF endings and has a name starting with ':', a repeated
        // name and a non-ASCII value. A blank line ends the block, and "body" follows it.
        val source = Buffer().writeUtf8("Content-Type: text/plain\r\n:status: 200\r\nX-A: 1\nX-A: Zoë\r\n\r\nbody")
        val headers = HeadersReader(source).readHeaders()
        // Lookup ignores case, so the header sent as Content-Type is found as content-type. Both
        // X-A values come back in their order.
        assertEquals("text/plain", headers["content-type"])
        assertEquals("200", headers[":status"])
        assertEquals(listOf("1", "Zoë"), headers.values("X-A"))
        // The reader consumed input exactly through the blank line and left the body unread.
        assertEquals("body", source.readUtf8())
        // Input that ends without the blank line raises EOFException.
        assertThrows<EOFException> { HeadersReader(Buffer().writeUtf8("X-A: 1\r\n")).readHeaders() }
    }
}
