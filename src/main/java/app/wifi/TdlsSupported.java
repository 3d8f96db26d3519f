/*
 * Reports whether tunneled direct link setup is supported, from WifiManager.isTdlsSupported, under
 * the key returned by getKey.
 */
package app.wifi;

import android.annotation.SuppressLint;
import android.content.Context;

public final class TdlsSupported extends WifiInfoProvider {

    @Override
    public String getKey() {
        return atd.strings.StringDecryptor.decrypt(-133672058854952L);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected Boolean readValue(Context context) throws atd.deviceinfo.UnsupportedException {
        return getWifiManager(context).isTdlsSupported();
    }
}
