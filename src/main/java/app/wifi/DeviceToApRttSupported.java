/*
 * Reports whether the device supports Wi-Fi round-trip-time ranging to access points, from
 * WifiManager.isDeviceToApRttSupported, under the key from getKey.
 */
package app.wifi;

import android.annotation.SuppressLint;
import android.content.Context;

public final class DeviceToApRttSupported extends WifiInfoProvider {

    @Override
    public String getKey() {
        return atd.strings.StringDecryptor.decrypt(-133848152514088L);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected Boolean readValue(Context context) throws atd.deviceinfo.UnsupportedException {
        return getWifiManager(context).isDeviceToApRttSupported();
    }
}
