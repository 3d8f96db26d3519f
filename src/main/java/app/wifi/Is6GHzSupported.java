/*
 * Reports whether the 6 GHz band is supported, from WifiManager.is6GHzBandSupported. Below API
 * level 30 (R), readValue throws UnsupportedException marked UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED
 * instead of calling it.
 */
package app.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

public final class Is6GHzSupported extends WifiInfoProvider {

    @Override
    public String getKey() {
        return atd.strings.StringDecryptor.decrypt(-133852447481384L);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected Boolean readValue(Context context) throws atd.deviceinfo.UnsupportedException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            throw new atd.deviceinfo.UnsupportedException(atd.deviceinfo.UnsupportedException.ErrorType.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }

        return getWifiManager(context).is6GHzBandSupported();
    }
}
