/*
 * Reads the BSSID of the current Wi-Fi connection through getWifiInfo, which throws
 * UnsupportedException if the Wi-Fi service or connection info is missing.
 */
package app.wifi;

import android.annotation.SuppressLint;
import android.content.Context;

public final class Bssid extends WifiInfoProvider {

    @Override
    public String getKey() {
        return atd.strings.StringDecryptor.decrypt(-133912577023528L);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected String readValue(Context context) throws atd.deviceinfo.UnsupportedException {
        return getWifiInfo(context).getBSSID();
    }
}
