/*
 * Reports the SIM carrier id from TelephonyManager as a device-info value under the key from
 * getKey. Below API level 28 (P), readValue throws UnsupportedException with
 * UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED instead of calling getSimCarrierId.
 */
package app.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class SimCarrierId extends DeviceInfoProvider {

    @Override
    public String getKey() {
        return atd.strings.StringDecryptor.decrypt(-130090056130088L);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected Integer readValue(Context context) throws atd.deviceinfo.UnsupportedException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            throw new atd.deviceinfo.UnsupportedException(atd.deviceinfo.UnsupportedException.ErrorType.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }

        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager.getSimCarrierId();
    }
}
