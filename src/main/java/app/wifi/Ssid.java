/*
 * Reads the SSID of the current Wi-Fi connection through getWifiInfo, which throws
 * UnsupportedException if the connection info is missing.
 */
package app.wifi;

import android.annotation.SuppressLint;
import android.content.Context;

public final class Ssid extends WifiInfoProvider {

    @Override
    public String getKey() {
        return atd.strings.StringDecryptor.decrypt(-133654878985768L);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected String readValue(Context context) throws atd.deviceinfo.UnsupportedException {
        return getWifiInfo(context).getSSID();
    }
}
