/*
 * Reports the integer network id of the current Wi-Fi connection, taken from the WifiInfo returned
 * by getWifiInfo.
 */
package app.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;

public final class NetworkId extends WifiInfoProvider {

    @Override
    public String getKey() {
        return atd.strings.StringDecryptor.decrypt(-133702123626024L);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected Integer readValue(Context context) throws atd.deviceinfo.UnsupportedException {
        WifiInfo wifiInfo = getWifiInfo(context);
        return wifiInfo.getNetworkId();
    }
}
