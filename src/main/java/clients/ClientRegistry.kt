/*
 * One client serves the whole process; the companion picks it once by SDK level, and the nested
 * Bluetooth and Connection objects both return that same instance. The base start hands scanning
 * to the system through a PendingIntent, while the Lollipop start only starts or stops
 * LollipopBeaconService, which then scans with a callback through startScanning and stopScanning.
 * Both paths use the same iBeacon filters and balanced scan settings from the companion.
 */
package clients

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import beacons.BeaconIntentReader
import beacons.BeaconParser
import io.attractions.bluetooth.beacon.client.lollipop.LollipopBeaconService
import io.attractions.bluetooth.beacon.client.oreo.OreoBeaconReceiver
import io.attractions.utils.ApplicationContext
import scanners.BeaconScanner
import java.nio.ByteBuffer
import java.util.UUID

/**
 * The Bluetooth client: the adapter's state and the scan for iBeacons. From Android 8 the system
 * scans and delivers results to [OreoBeaconReceiver]; before that, [LollipopBeaconService] scans
 * through the [Lollipop] client.
 */
open class ClientRegistry internal constructor() {
    /**
     * Looked up on every access; null when there is no Bluetooth manager or adapter.
     */
    protected val adapter: BluetoothAdapter?
        get() = (ApplicationContext.instance.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    /**
     * A missing adapter counts as switched off.
     */
    fun isEnabled(): Boolean = adapter?.isEnabled == true

    /**
     * From Android 13 apps may not switch Bluetooth on themselves, so the system asks the user.
     */
    @Suppress("DEPRECATION")
    fun enable() {
        // Without the Bluetooth permission the SecurityException is logged and Bluetooth stays as
        // it was.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ApplicationContext.instance.startActivity(
                    Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } else {
                adapter?.enable()
            }
        } catch (e: SecurityException) {
            Log.e(TAG, "Bluetooth permission missing", e)
        }
    }

    /**
     * Scans for beacons with these proximity UUIDs from now on; an empty set stops scanning.
     */
    open fun start(identifiers: Set<UUID>) {
        // Without an adapter or LE scanner the call does nothing, and any earlier scan is left
        // running.
        val scanner = adapter?.bluetoothLeScanner ?: return
        val pendingIntent = OreoBeaconReceiver.getPendingIntent()
        try {
            // Stopping first makes the new UUID set replace, not add to, the scan registered
            // earlier with the same PendingIntent; for an empty set the stop is the whole effect.
            scanner.stopScan(pendingIntent)
            if (identifiers.isNotEmpty()) {
                scanner.startScan(filters(identifiers), settings, pendingIntent)
            }
        } catch (e: SecurityException) {
            Log.e(TAG, "Bluetooth scan permission missing", e)
        }
    }

    /**
     * The client for devices below Android 8, where scanning runs inside LollipopBeaconService.
     */
    class Lollipop internal constructor() : ClientRegistry(), BeaconScanner {
        override fun start(identifiers: Set<UUID>) {
            val context = ApplicationContext.instance
            val intent = Intent(context, LollipopBeaconService::class.java)
            // An empty set stops the service; otherwise the UUIDs travel to it in the intent
            // through BeaconIntentReader.toIntent.
            if (identifiers.isEmpty()) {
                context.stopService(intent)
            } else {
                context.startService(BeaconIntentReader.toIntent(intent, identifiers))
            }
        }

        override fun startScanning(callback: ScanCallback, identifiers: Set<UUID>) {
            val scanner = adapter?.bluetoothLeScanner ?: return
            try {
                // Stopping first means a second call with the same callback replaces the earlier
                // scan instead of being refused as already started.
                scanner.stopScan(callback)
                scanner.startScan(filters(identifiers), settings, callback)
            } catch (e: SecurityException) {
                Log.e(TAG, "Bluetooth scan permission missing", e)
            }
        }

        override fun stopScanning(callback: ScanCallback) {
            try {
                adapter?.bluetoothLeScanner?.stopScan(callback)
            } catch (e: SecurityException) {
                Log.e(TAG, "Bluetooth scan permission missing", e)
            }
        }
    }

    object Bluetooth {
        @JvmStatic
        fun get(): ClientRegistry = getInstance()
    }

    object Connection {
        @JvmStatic
        fun get(): ClientRegistry = getInstance()
    }

    companion object {
        private const val TAG = "ClientRegistry"
        /**
         * Chosen on first use; Android 8 and later get the base class, earlier versions Lollipop.
         */
        private val client: ClientRegistry by lazy {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ClientRegistry() else Lollipop()
        }
        /**
         * Builds fresh settings on each access.
         */
        private val settings: ScanSettings
            get() = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build()

        @JvmStatic
        fun getInstance(): ClientRegistry = client

        /**
         * One filter per UUID on the iBeacon prefix and the UUID of Apple's manufacturer data.
         */
        private fun filters(identifiers: Set<UUID>): List<ScanFilter> = identifiers.map { uuid ->
            val data = ByteBuffer.allocate(BeaconParser.IBEACON_DATA_LENGTH)
                .put(0x02).put(0x15).putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits).array()
            // The data is 0x02, 0x15 and the UUID's 16 bytes in big-endian order, 18 bytes in all;
            // the mask requires exactly those 18 bytes and ignores the zero bytes after them.
            val mask = ByteArray(BeaconParser.IBEACON_DATA_LENGTH) { if (it < 18) -1 else 0 }
            // Matched against manufacturer data filed under Apple's company id.
            ScanFilter.Builder().setManufacturerData(BeaconParser.APPLE_COMPANY_ID, data, mask).build()
        }
    }
}
