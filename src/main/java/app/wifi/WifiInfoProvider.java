/*
 * Base for the Wi-Fi device-info readers. It declares one required permission and offers two
 * helpers that subclasses call from readValue: getWifiManager and getWifiInfo, which builds on it.
 * A missing Wi-Fi service and missing connection info both surface as UnsupportedException with
 * UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED. Subclasses never dereference a null manager or info.
 */
package app.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Collections;
import java.util.List;

abstract class WifiInfoProvider extends atd.deviceinfo.WifiBaseProvider {

    @Override
    protected List<String> getPermissions() {
        return Collections.singletonList(atd.strings.StringDecryptor.decrypt(-134007066304040L));
    }

    @SuppressLint("WifiManagerPotentialLeak")
    WifiManager getWifiManager(Context context) throws atd.deviceinfo.UnsupportedException {
        // getSystemService returns null when the named service is not available, which the check
        // below turns into UnsupportedException.
        WifiManager wifiManager = (WifiManager) context.getSystemService(atd.strings.StringDecryptor.decrypt(-133934051860008L));
        if (wifiManager == null) {
            throw new atd.deviceinfo.UnsupportedException(atd.deviceinfo.UnsupportedException.ErrorType.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }
        return wifiManager;
    }

    @SuppressLint("MissingPermission")
    WifiInfo getWifiInfo(Context context) throws atd.deviceinfo.UnsupportedException {
        WifiManager manager = getWifiManager(context);
        // getConnectionInfo may yield null; the check below converts that into
        // UnsupportedException so callers see a single failure type.
        WifiInfo wifiInfo = manager.getConnectionInfo();
        if (wifiInfo == null) {
            throw new atd.deviceinfo.UnsupportedException(atd.deviceinfo.UnsupportedException.ErrorType.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }
        return wifiInfo;
    }
}
