/*
 * Tests beacon detection end to end by feeding fabricated Bluetooth scan results into the one scan
 * the app keeps running, the way the system hands them over through that scan's PendingIntent. The
 * companion builds iBeacon advertisements byte by byte, wraps them in ScanResult objects and
 * delivers them. One test registers its own observer with the beacon registry, one drives the app
 * definition's listener through the notification it schedules, and one checks beacon set matching
 * directly. Because the scan's filters change as observers come and go, tests idle the main looper
 * after such a change before inspecting the running scan.
 */
package cynelia.com.occasio

import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.data.individual.BeaconSet
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType
import beacons.BeaconParser
import beacons.BeaconRegistry
import cynelia.com.occasio.update_notifications.IUpdatables
import io.attractions.bluetooth.beacon.manager.Beacon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import scheduling.NotificationScheduler
import java.nio.ByteBuffer
import java.time.Duration
import java.util.UUID

/**
 * The app definition's beacon_listener (objects): its beacon_appear script schedules the lion
 * house welcome, its beacon_disappear script withdraws it; and the beacon registry it uses.
 */
@RunWith(RobolectricTestRunner::class)
class BeaconListenerTest {

    companion object {
        /**
         * This is the default UUID for result; tests pass another to build beacons the app
         * definition doesn't name.
         */
        private val proximity = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e")

        /** An iBeacon advertisement (major 1) as the radio hands it over. */
        @JvmStatic
        @JvmOverloads
        fun result(context: Context, minor: Int, rssi: Int, uuid: UUID = proximity): ScanResult =
            result(context, ByteBuffer.allocate(23).put(2).put(0x15)
                .putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits)
                .putShort(1).putShort(minor.toShort()).put(-59).array(), rssi)

        /** A scan result from raw advertisement bytes: flags, then Apple's manufacturer data. */
        private fun result(context: Context, manufacturerData: ByteArray, rssi: Int): ScanResult {
            // The length byte counts the 0xFF byte, the two bytes after it and the data, so for a
            // 23-byte advertisement it is 26.
            val bytes = byteArrayOf(2, 1, 6, (manufacturerData.size + 3).toByte(), 0xFF.toByte(), 0x4C, 0) + manufacturerData
            // ScanRecord parses the raw bytes itself, so the record's fields come from the same
            // bytes a radio would report.
            val record = ReflectionHelpers.callStaticMethod<ScanRecord>(ScanRecord::class.java, "parseFromBytes",
                ClassParameter.from(ByteArray::class.java, bytes))
            // Every result comes from the same device address and carries the test clock's current
            // time, so results delivered after idling have later timestamps.
            return ScanResult(adapter(context).getRemoteDevice("00:11:22:33:AA:BB"), record, rssi, SystemClock.elapsedRealtimeNanos())
        }

        private fun adapter(context: Context) = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

        /** The Bluetooth scans running now. */
        private fun scans(context: Context) = shadowOf(adapter(context).bluetoothLeScanner).activeScans

        /** Hands scan results to the app as the system does, through its running scan's PendingIntent, then 4 s pass. */
        @JvmStatic
        fun deliver(context: Context, vararg results: ScanResult) {
            // single() fails unless exactly one scan is running, and the !! fails unless that scan
            // was started with a PendingIntent.
            scans(context).single().pendingIntent()!!.send(context, 0,
                Intent().putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, arrayListOf(*results)))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        }
    }

    /**
     * The test expects null whenever the lion_house notification is not scheduled.
     */
    private fun welcome() = NotificationScheduler.getInstance().getNotification("lion_house")

    /** The app's beacon registry, with an observer of a beacon that the app definition doesn't name. */
    @Test
    fun anObserverSeesABeaconAppearAboveItsRssiAndDisappearWhenGone() {
        val app = RuntimeEnvironment.getApplication()
        val other = UUID.fromString("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6")
        val events = mutableListOf<String>()
        val observer = object : BeaconRegistry.BeaconObserver {
            override fun beaconDidAppear(beacon: Beacon) {
                events += "appear ${beacon.uuid} ${beacon.major} ${beacon.minor} ${beacon.rssi}"
            }

            override fun beaconDidDisappear(beacon: Beacon, startTimestampMS: Long, lastAdvertisementTimestampMS: Long, countAdvertisements: Int) {
                events += "disappear ${beacon.minor} $countAdvertisements"
            }

            override fun getBeaconFilters(updatables: IUpdatables) = setOf<BeaconRegistry.BeaconObserver.BeaconFilter>(
                object : BeaconRegistry.BeaconObserver.BeaconFilter {
                    override fun matches(beacon: Beacon): Boolean = beacon.uuid == other.toString() && beacon.minor == 7
                    override fun getUuid(): UUID = other
                })
        }
        // Three bytes of manufacturer data are not an advertisement the parser accepts, so it
        // gives null.
        assertNull(BeaconParser.fromScanResult(result(app, byteArrayOf(1, 2, 3), -50)))

        // -70 is the observer's RSSI threshold: only advertisements above it may make its beacon
        // appear.
        BeaconRegistry.getInstance().addObserver(observer, -70)
        shadowOf(Looper.getMainLooper()).idle()
        // After idling, the running scan's filters cover the observer's beacon, so registering an
        // observer reshapes the single scan.
        assertTrue(scans(app).single().scanFilters().any { it.matches(result(app, 7, -60, other)) })
        // Neither counts: minor 7 at -80 is below the -70 threshold, and minor 8 fails the
        // filter's minor 7 match.
        deliver(app, result(app, 7, -80, other), result(app, 8, -60, other))
        // -60 is above -70, so this result makes the beacon appear, reported with that RSSI.
        deliver(app, result(app, 7, -60, other))
        // -65 is also above the threshold, but the beacon is already present, so no second appear
        // is recorded.
        deliver(app, result(app, 7, -65, other))
        assertEquals(listOf("appear $other 1 7 -60"), events)

        // Once advertisements stop, the registry reports the beacon gone within these 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(listOf("appear $other 1 7 -60", "disappear 7 2"), events)
        BeaconRegistry.getInstance().removeObserver(observer)
        shadowOf(Looper.getMainLooper()).idle()
        // Only the app definition's beacons are scanned for.
        assertFalse(scans(app).single().scanFilters().any { it.matches(result(app, 7, -60, other)) })
    }

    @Test
    fun theListenersActionsRunWhenItsBeaconAppearsAboveItsRssiAndWhenItIsGone() {
        val activity = StartScreen.launch()

        // Minor 7 at -80 stays below the listener's RSSI and minor 8 isn't its beacon, so nothing
        // is scheduled.
        deliver(activity, result(activity, 7, -80), result(activity, 8, -60))
        assertNull(welcome())
        deliver(activity, result(activity, 7, -60))
        // The notification's text is the assertion message, so a failed title check shows what was
        // scheduled.
        assertTrue(welcome().toString(), welcome().toString().contains("title: Welcome to the lion house"))

        // 15 s without advertisements lets the beacon go, and the notification is then gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertNull(welcome())
    }

    @Test
    fun aBeaconOfTheAppDefinitionMatchesAnyMajorOrMinorItLeavesOutAndNeedsItsUuid() {
        // Builds a BeaconSet the way the app definition's JSON does, through its CREATOR and a
        // string primitive.
        fun set(json: String) = BeaconSet.CREATOR.withPrimitive(PrimitiveWrapper.String(json)) as BeaconSet
        fun beacon(major: Int, minor: Int, uuid: UUID = proximity) = Beacon(0, uuid.toString(), major, minor, -60)
        val lionHouse = set("""{"type": "ibeacon", "uuid": "$proximity", "major": 1, "minor": 7}""")
        // Leaving out major and minor makes them match anything, but the UUID must still match.
        val anywhere = set("""{"type": "ibeacon", "uuid": "$proximity"}""")

        assertTrue(lionHouse.matches(beacon(1, 7)))
        assertFalse(lionHouse.matches(beacon(1, 8)))
        assertTrue(anywhere.matches(beacon(2, 9)))
        assertFalse(anywhere.matches(beacon(1, 7, UUID.randomUUID())))
        assertThrows(CorruptPrimitive::class.java) { set("""{"type": "ibeacon", "uuid": ""}""") }
        // A type other than ibeacon is rejected as the wrong primitive type, not as corrupt data.
        assertThrows(IncorrectPrimitiveType::class.java) { set("""{"type": "eddystone", "uuid": "$proximity"}""") }
    }
}
