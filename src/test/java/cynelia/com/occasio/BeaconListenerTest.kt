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
import io.attractions.bluetooth.beacon.manager.Beacon
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import scheduling.NotificationScheduler
import java.nio.ByteBuffer
import java.time.Duration
import java.util.UUID

/**
 * The app definition's beacon_listener (objects): its beacon_appear script schedules the lion
 * house welcome, its beacon_disappear script withdraws it.
 */
@RunWith(RobolectricTestRunner::class)
class BeaconListenerTest {

    private val proximity = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e")

    /** An iBeacon advertisement as the radio hands it over: flags, then Apple's manufacturer data. */
    private fun result(context: Context, minor: Int, rssi: Int): ScanResult {
        val iBeacon = ByteBuffer.allocate(23).put(2).put(0x15)
            .putLong(proximity.mostSignificantBits).putLong(proximity.leastSignificantBits)
            .putShort(1).putShort(minor.toShort()).put(-59).array()
        val bytes = byteArrayOf(2, 1, 6, (iBeacon.size + 3).toByte(), 0xFF.toByte(), 0x4C, 0) + iBeacon
        val record = ReflectionHelpers.callStaticMethod<ScanRecord>(ScanRecord::class.java, "parseFromBytes",
            ClassParameter.from(ByteArray::class.java, bytes))
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        return ScanResult(adapter.getRemoteDevice("00:11:22:33:AA:BB"), record, rssi, SystemClock.elapsedRealtimeNanos())
    }

    private fun welcome() = NotificationScheduler.getInstance().getNotification("lion_house")

    @Test
    fun theListenersActionsRunWhenItsBeaconAppearsAboveItsRssiAndWhenItIsGone() {
        val activity = StartScreen.launch()
        val adapter = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val scan = shadowOf(adapter.bluetoothLeScanner).activeScans.single()
        fun deliver(vararg results: ScanResult) {
            scan.pendingIntent()!!.send(activity, 0, Intent().putParcelableArrayListExtra(
                BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, arrayListOf(*results)))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        }

        deliver(result(activity, 7, -80), result(activity, 8, -60))
        assertNull(welcome())
        deliver(result(activity, 7, -60))
        assertTrue(welcome().toString(), welcome().toString().contains("title: Welcome to the lion house"))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertNull(welcome())
    }

    @Test
    fun aBeaconOfTheAppDefinitionMatchesAnyMajorOrMinorItLeavesOutAndNeedsItsUuid() {
        fun set(json: String) = BeaconSet.CREATOR.withPrimitive(PrimitiveWrapper.String(json)) as BeaconSet
        fun beacon(major: Int, minor: Int, uuid: UUID = proximity) = Beacon(0, uuid.toString(), major, minor, -60)
        val lionHouse = set("""{"type": "ibeacon", "uuid": "$proximity", "major": 1, "minor": 7}""")
        val anywhere = set("""{"type": "ibeacon", "uuid": "$proximity"}""")

        assertTrue(lionHouse.matches(beacon(1, 7)))
        assertFalse(lionHouse.matches(beacon(1, 8)))
        assertTrue(anywhere.matches(beacon(2, 9)))
        assertFalse(anywhere.matches(beacon(1, 7, UUID.randomUUID())))
        assertThrows(CorruptPrimitive::class.java) { set("""{"type": "ibeacon", "uuid": ""}""") }
        assertThrows(IncorrectPrimitiveType::class.java) { set("""{"type": "eddystone", "uuid": "$proximity"}""") }
    }
}
