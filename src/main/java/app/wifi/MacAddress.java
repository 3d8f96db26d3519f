/*
 * Reads the MAC address from the current connection's WifiInfo; the HardwareIds lint warning is
 * suppressed along with MissingPermission.
 */
package app.wifi;

import android.annotation.SuppressLint;
import android.content.Context;

public final class MacAddress extends WifiInfoProvider {

    @Override
    public String getKey() {
        return atd.strings.StringDecryptor.decrypt(-133547504803368L);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    protected String readValue(Context context) throws atd.deviceinfo.UnsupportedException {
        return getWifiInfo(context).getMacAddress();
    }
}
