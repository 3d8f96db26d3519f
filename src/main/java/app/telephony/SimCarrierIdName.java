/*
 * Reports the SIM carrier name from TelephonyManager.getSimCarrierIdName as a CharSequence under
 * the key from getKey. Below API level 28 (P), readValue throws UnsupportedException marked
 * UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED instead of reading.
 */
package app.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class SimCarrierIdName extends DeviceInfoProvider {

    @Override
    public String getKey() {
        return atd.strings.StringDecryptor.decrypt(-130154480639528L);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected CharSequence readValue(Context context) throws atd.deviceinfo.UnsupportedException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            throw new atd.deviceinfo.UnsupportedException(atd.deviceinfo.UnsupportedException.ErrorType.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }

        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager.getSimCarrierIdName();
    }
}
