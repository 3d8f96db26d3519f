// Stand-in for the telephony collector base of Adyen's 3-D Secure 2 SDK (not served), in the
// package where the SDK's telephony collectors name it.
package app.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import atd.deviceinfo.UnsupportedException;
import atd.deviceinfo.WifiBaseProvider;

abstract class DeviceInfoProvider extends WifiBaseProvider {

    TelephonyManager getTelephonyManager(Context context) throws UnsupportedException {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            throw new UnsupportedException(UnsupportedException.ErrorType.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }
        return manager;
    }
}
