/*
 * Reports the SIM country ISO code from TelephonyManager.getSimCountryIso under the key from
 * getKey, with no API-level check.
 */
package app.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

public final class SimCountryIso extends DeviceInfoProvider {

    @Override
    public String getKey() {
        return atd.strings.StringDecryptor.decrypt(-130133005803048L);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected String readValue(Context context) throws atd.deviceinfo.UnsupportedException {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager.getSimCountryIso();
    }
}
