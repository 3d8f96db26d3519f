/*
 * Reports whether the 5 GHz band is supported, from WifiManager.is5GHzBandSupported, under the key
 * returned by getKey.
 */
package app.wifi;

import android.annotation.SuppressLint;
import android.content.Context;

public final class Is5GHzSupported extends WifiInfoProvider {

    @Override
    public String getKey() {
        return atd.strings.StringDecryptor.decrypt(-133805202841128L);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected Boolean readValue(Context context) throws atd.deviceinfo.UnsupportedException {
        return getWifiManager(context).is5GHzBandSupported();
    }
}
