/*
 * Checks that the Wi-Fi collectors Ssid, Bssid and Is5GHzSupported read the connection and band
 * support from the WifiManager a context supplies. It also checks that Ssid throws
 * UnsupportedException when the context returns no service. The manager's state is set through
 * Robolectric shadows.
 */
package app.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import atd.deviceinfo.UnsupportedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiCollectorsTest {
    @Test
    public void readsTheConnectionAndBandsThatTheWifiServiceReports() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("ParkGuest");
        shadowOf(info).setBSSID("02:00:00:12:34:56");
        // The WifiInfo holding the SSID and BSSID becomes the manager's current connection.
        shadowOf(wifiManager).setConnectionInfo(info);
        shadowOf(wifiManager).setIs5GHzBandSupported(true);
        // The SDK names the service by a hidden string; this context answers it with the Wi-Fi service.
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return wifiManager;
            }
        };

        // The SSID check uses contains, so extra text around the name in the collector's value
        // still passes.
        assertTrue(new Ssid().readValue(context).contains("ParkGuest"));
        assertEquals("02:00:00:12:34:56", new Bssid().readValue(context));
        assertTrue(new Is5GHzSupported().readValue(context));
        // Without that service the collectors report the value as unsupported.
        assertThrows(UnsupportedException.class, () -> new Ssid().readValue(new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return null;
            }
        }));
    }
}
