package beacons

import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import cynelia.com.occasio.update_notifications.IUpdatables
import io.attractions.bluetooth.beacon.manager.Beacon
import io.attractions.utils.TestApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.nio.ByteBuffer
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BeaconRegistryTest {
    private val app = RuntimeEnvironment.getApplication()
    // Robolectric runs no content providers: attached as the app's start does, once per process.
    private val context = TestApplicationContext.current()
    private val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    private val proximity = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e")

    /** A scan result from raw advertisement bytes: flags, then Apple's manufacturer data. */
    private fun result(manufacturerData: ByteArray, rssi: Int): ScanResult {
        val bytes = byteArrayOf(2, 1, 6, (manufacturerData.size + 3).toByte(), 0xFF.toByte(), 0x4C, 0) + manufacturerData
        val record = ReflectionHelpers.callStaticMethod<ScanRecord>(ScanRecord::class.java, "parseFromBytes",
            ClassParameter.from(ByteArray::class.java, bytes))
        return ScanResult(adapter.getRemoteDevice("00:11:22:33:AA:BB"), record, rssi, SystemClock.elapsedRealtimeNanos())
    }

    private fun iBeacon(major: Int, minor: Int) = ByteBuffer.allocate(23).put(2).put(0x15)
        .putLong(proximity.mostSignificantBits).putLong(proximity.leastSignificantBits)
        .putShort(major.toShort()).putShort(minor.toShort()).put(-59).array()

    @Test
    fun anObserverSeesABeaconAppearAboveItsRssiAndDisappearWhenGone() {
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
                    override fun matches(beacon: Beacon): Boolean = beacon.uuid == proximity.toString() && beacon.minor == 7
                    override fun getUuid(): UUID = proximity
                })
        }
        assertNull(BeaconParser.fromScanResult(result(byteArrayOf(1, 2, 3), -50)))

        BeaconRegistry.getInstance().addObserver(observer, -70)
        shadowOf(Looper.getMainLooper()).idle()
        val scan = shadowOf(adapter.bluetoothLeScanner).activeScans.single()
        assertEquals(true, scan.scanFilters().single().matches(result(iBeacon(1, 7), -60)))
        fun deliver(vararg results: ScanResult) {
            scan.pendingIntent()!!.send(context, 0, Intent().putParcelableArrayListExtra(
                BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, arrayListOf(*results)))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        }
        deliver(result(iBeacon(1, 7), -80), result(iBeacon(1, 8), -60))
        deliver(result(iBeacon(1, 7), -60))
        deliver(result(iBeacon(1, 7), -65))
        assertEquals(listOf("appear $proximity 1 7 -60"), events)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(listOf("appear $proximity 1 7 -60", "disappear 7 2"), events)
        BeaconRegistry.getInstance().removeObserver(observer)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, shadowOf(adapter.bluetoothLeScanner).activeScans.size)
    }
}
