/*
 * Turns a BLE scan result into a Beacon with the scan's timestamp and RSSI, or into null when the
 * manufacturer data does not match.
 */
package beacons;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import io.attractions.bluetooth.beacon.manager.Beacon;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Reads an iBeacon advertisement: Apple's manufacturer data holding 0x02 0x15, the 16-byte
 * proximity UUID, major and minor (big-endian) and the calibrated transmit power.
 */
public final class BeaconParser {
    public static final int APPLE_COMPANY_ID = 0x004C;
    public static final int IBEACON_DATA_LENGTH = 23;

    private BeaconParser() {
    }

    /**
     * Returns null for a result that is not an iBeacon.
     */
    public static Beacon fromScanResult(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] data = record == null ? null : record.getManufacturerSpecificData(APPLE_COMPANY_ID);
        // 23 bytes = 2 prefix + 16 UUID + 2 major + 2 minor + 1 power.
        if (data == null || data.length < IBEACON_DATA_LENGTH || data[0] != 0x02 || data[1] != 0x15) {
            return null;
        }
        // The view starts after the prefix and covers the UUID, major and minor, and ByteBuffer
        // reads big-endian by default.
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, 20);
        UUID uuid = new UUID(buffer.getLong(), buffer.getLong());
        // Masking keeps the values unsigned, so the bytes FF FF give 65535, not -1.
        int major = buffer.getShort() & 0xFFFF;
        int minor = buffer.getShort() & 0xFFFF;
        return new Beacon(result.getTimestampNanos(), uuid.toString(), major, minor, result.getRssi());
    }
}
