/*
 * Reports whether Wi-Fi scanning stays available when Wi-Fi is off, from
 * WifiManager.isScanAlwaysAvailable, under the key from getKey.
 */
package app.wifi;

import android.annotation.SuppressLint;
import android.content.Context;

public final class ScanAlwaysAvailable extends WifiInfoProvider {

    @Override
    public String getKey() {
        return atd.strings.StringDecryptor.decrypt(-133693533691432L);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected Boolean readValue(Context context) throws atd.deviceinfo.UnsupportedException {
        return getWifiManager(context).isScanAlwaysAvailable();
    }
}
