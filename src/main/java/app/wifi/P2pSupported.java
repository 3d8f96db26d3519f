/*
 * Reports whether Wi-Fi peer-to-peer is supported, from WifiManager.isP2pSupported, under the key
 * returned by getKey.
 */
package app.wifi;

import android.annotation.SuppressLint;
import android.content.Context;

public final class P2pSupported extends WifiInfoProvider {

    @Override
    public String getKey() {
        return atd.strings.StringDecryptor.decrypt(-133788022971944L);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected Boolean readValue(Context context) throws atd.deviceinfo.UnsupportedException {
        return getWifiManager(context).isP2pSupported();
    }
}
