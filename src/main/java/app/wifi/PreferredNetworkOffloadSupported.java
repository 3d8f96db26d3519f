/*
 * Reports WifiManager.isPreferredNetworkOffloadSupported as a Boolean; getWifiManager throws
 * UnsupportedException when the Wi-Fi service is unavailable.
 */
package app.wifi;

import android.annotation.SuppressLint;
import android.content.Context;

public final class PreferredNetworkOffloadSupported extends WifiInfoProvider {

    @Override
    public String getKey() {
        return atd.strings.StringDecryptor.decrypt(-133766548135464L);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected Boolean readValue(Context context) throws atd.deviceinfo.UnsupportedException {
        return getWifiManager(context).isPreferredNetworkOffloadSupported();
    }
}
