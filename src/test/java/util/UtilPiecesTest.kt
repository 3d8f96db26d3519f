/*
 * Small unit checks of many unrelated helpers, each test a self-contained scenario that builds its
 * own inputs. Robolectric runs them with a plain Application at xhdpi, and that density is what
 * the dp conversion is measured against. assertThrows is the shared helper for expected failures.
 */
package util

import android.app.Notification
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Binder
import android.os.Parcel
import app.util.EmptyFactory
import app.util.EmptyLongSparseMap
import app.util.FloatingPoints
import codec.util.PerformancePointFactory
import image.crop.CenterCropDrawable
import image.crop.CropRegion
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import reflect.ClassLoaderUtil
import support.notification.NotificationSideChannel
import util.date.DateConverter
import util.error.ThrowableExtractor
import util.error.ThrowableProvider
import util.precondition.Preconditions
import util.time.MonthIndex
import util.time.ObjectHash
import util.time.ToStringFormatter
import java.util.Arrays
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "xhdpi")
class UtilPiecesTest {

    /**
     * T is reified, so the catch can test the thrown type at run time. A throwable of any other
     * type is rethrown so the real error surfaces. fail sits outside the try, so its
     * AssertionError is never caught here.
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
    fun clearableLazyCreatesOnceUntilCleared() {
        var created = 0
        val cleared = mutableListOf<Int>()
        val holder = ClearableLazy({ ++created }, { cleared += it })
        // Each read of value goes through the holder's getValue rather than caching a copy, which
        // is how the read after clear sees a newly created value.
        val value by holder
        assertEquals(1, value)
        assertEquals(1, value)
        holder.clear()
        // The second clear must not call the callback again, so cleared holds only the first
        // value, 1. The next read runs the factory again and gives 2.
        holder.clear()
        assertEquals(listOf(1), cleared)
        assertEquals(2, value)
    }

    @Test
    fun dpUtilsConvertsForTheScreenDensity() {
        // xhdpi means density 2, so 10 dp gives 20 px. A negative exponent gives a fraction: 2^-3
        // = 0.125.
        assertEquals(20f, DpUtils.dpToPx(10f, RuntimeEnvironment.getApplication()))
        assertEquals(16.0, DpUtils.powerOfTwo(4), 0.0)
        assertEquals(0.125, powerOfTwo(-3), 0.0)
        assertEquals(180.0, DpUtils.toDegrees(Math.PI), 1e-9)
        assertEquals(Math.PI / 2, toRadians(90.0), 1e-9)
    }

    @Test
    fun monthIndexShiftsAndValidates() {
        // The expected values shift by one between the two numberings: Joda 3 gives Java 2, and
        // Java 11 gives Joda 12. Joda 13 and Java -1 fall outside the range and must throw.
        assertEquals(2, MonthIndex.JODA_MONTH.toJava(3))
        assertEquals(12, MonthIndex.JAVA_MONTH.toJoda(11))
        assertEquals(0, MonthIndex.JAVA_MONTH.toJava(0))
        assertThrows<IndexOutOfBoundsException> { MonthIndex.JODA_MONTH.toJava(13) }
        assertThrows<IndexOutOfBoundsException> { MonthIndex.JAVA_MONTH.toJoda(-1) }
    }

    @Test
    fun recordHelpersHashAndFormat() {
        val values = arrayOf<Any?>(1, "b")
        // The expected hash mixes the values' array hash with the type's hash. format pairs the
        // ';'-separated names with the values in order under the class's simple name, and empty
        // names with no values give "Date[]".
        assertEquals(Arrays.hashCode(values) * 31 + Date::class.java.hashCode(), ObjectHash.hash(Date::class.java, values))
        assertEquals("Date[x=1, y=b]", ToStringFormatter.format(values, Date::class.java, "x;y"))
        assertEquals("Date[]", ToStringFormatter.format(arrayOf(), Date::class.java, ""))
        // Milliseconds become seconds by rounding toward zero. 1999 ms gives 1, and -1500 ms gives
        // -1 rather than the floor value -2.
        assertEquals(1, DateConverter.toUnixSeconds(Date(1999)))
        assertEquals(-1, DateConverter.toUnixSeconds(Date(-1500)))
    }

    @Test
    fun preconditionsAndExtractors() {
        val error = IllegalStateException()
        assertSame(error, ThrowableExtractor.extract(object : ThrowableProvider() {
            override fun getThrowable() = error
        }))
        assertSame(error, Preconditions.requireNonNull(error))
        assertThrows<NullPointerException> { Preconditions.requireNonNull(null) }
        assertThrows<IllegalArgumentException> { Preconditions.checkArgument(false) }
        // A name that can't be loaded gives null rather than an exception.
        assertEquals(Integer::class.java, ClassLoaderUtil.loadClassByName(String::class.java, "java.lang.Integer"))
        assertNull(ClassLoaderUtil.loadClassByName(javaClass, "no.such.Type"))

        // An anonymous subclass inherits every answer unchanged: onCreate is false, query gives
        // null and delete gives -1.
        val provider = object : EmptyContentProvider() {}
        assertFalse(provider.onCreate())
        assertNull(provider.query(android.net.Uri.EMPTY, null, null, null, null))
        assertEquals(-1, provider.delete(android.net.Uri.EMPTY, null, null))
    }

    @Test
    fun longSparseMapCopiesOnPutAndReplacesInPlace() {
        val empty = EmptyLongSparseMap.getEmpty()
        // Each put is expected to return a new map, which is why empty still has nothing under 5.
        // Keys put out of order (5, 2, 9) must all be found.
        val map = empty.put(5, "a").put(2, "b").put(9, "c")
        assertEquals("b", map.get(2))
        assertEquals("c", map.get(9))
        assertNull(map.get(7))
        assertNull(empty.get(5))
        assertTrue(map.replace(5, "z"))
        assertEquals("z", map.get(5))
        // replace changes only a key that is present; for an absent key it returns false and adds
        // nothing.
        assertFalse(map.replace(7, "y"))

        assertTrue(FloatingPoints.isNaN(Double.NaN))
        assertTrue(FloatingPoints.isNaN(Float.NaN))
        assertFalse(FloatingPoints.isNaN(Double.POSITIVE_INFINITY))
        assertFalse(EmptyFactory.empty().iterator().hasNext())
    }

    @Test
    fun centerCropTakesTheSourceAroundTheFocalRegion() {
        // The overridden drawBitmap records the src rect, so the test sees which part of the
        // bitmap CenterCropDrawable takes for the 50x50 canvas.
        fun source(width: Int, height: Int, region: String): Rect? {
            var taken: Rect? = null
            val canvas = object : Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)) {
                override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: Rect, paint: Paint?) {
                    taken = src
                }
            }
            CenterCropDrawable(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), CropRegion(JSONObject(region))).draw(canvas)
            return taken
        }
        // The canvas is square, so the window is the bitmap's short side squared, 100x100; region
        // values arrive as JSON strings. left 0.5 leaves the right half as the region, and the
        // window lands at x 100..200. right 0.5 puts it at x 0..100. On a 100x200 bitmap, bottom
        // 0.9 leaves the top tenth, so the window sits at y 0..100 instead of the centred 50..150.
        assertEquals(Rect(100, 0, 200, 100), source(200, 100, """{"left":"0.5","top":"0","right":"0","bottom":"0"}"""))
        assertEquals(Rect(0, 0, 100, 100), source(200, 100, """{"left":"0","top":"0","right":"0.5","bottom":"0"}"""))
        assertEquals(Rect(0, 0, 100, 100), source(100, 200, """{"left":"0","top":"0","right":"0","bottom":"0.9"}"""))
    }

    @Test
    fun sideChannelProxyWritesTheNotificationCall() {
        val received = mutableListOf<Any?>()
        val binder = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface(NotificationSideChannel.DESCRIPTOR)
                // The fields are read in the order the proxy writes them. The int 1 before the
                // Notification's contents is the non-null marker AIDL writes ahead of a
                // parcelable. The flags of 1 are IBinder.FLAG_ONEWAY, and code 1 is the first
                // transaction.
                received.addAll(listOf(code, data.readString(), data.readInt(), data.readString(), data.readInt(), flags))
                return true
            }
        }
        NotificationSideChannel.Stub.asInterface(binder).postNotification("pkg", 7, "tag", Notification())
        assertEquals(listOf(1, "pkg", 7, "tag", 1, 1), received)
    }

    @Test
    fun performancePointCoversSmallerLoads() {
        val fullHd = PerformancePointFactory.createPerformancePoint(1920, 1080, 30)
        // 1280x720 at 30 frames needs fewer pixels per second than 1920x1080 at 30, so it is
        // covered. 1920x1080 at 60 needs twice the rate, about 124 million against 62 million
        // pixels per second, so it is not.
        assertTrue(fullHd.covers(PerformancePointFactory.createPerformancePoint(1280, 720, 30)))
        assertFalse(fullHd.covers(PerformancePointFactory.createPerformancePoint(1920, 1080, 60)))
    }
}
