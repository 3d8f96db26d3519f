/*
 * Reports the Passpoint fully qualified domain name of the current connection, from
 * WifiInfo.getPasspointFqdn. Below API level 29 (Q), readValue throws UnsupportedException marked
 * UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED.
 */
package app.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

public final class PasspointFqdn extends WifiInfoProvider {

    @Override
    public String getKey() {
        return atd.strings.StringDecryptor.decrypt(-133611929312808L);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected String readValue(Context context) throws atd.deviceinfo.UnsupportedException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            throw new atd.deviceinfo.UnsupportedException(atd.deviceinfo.UnsupportedException.ErrorType.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }

        return getWifiInfo(context).getPasspointFqdn();
    }
}
