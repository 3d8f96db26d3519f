/*
 * Checks that SimCountryIso, SimCarrierId and SimCarrierIdName read the SIM country, carrier ID
 * and carrier name from the TelephonyManager the context supplies. The values are set on the
 * manager's Robolectric shadow.
 */
package app.telephony;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TelephonyCollectorsTest {
    @Test
    public void readsTheSimThatTheTelephonyServiceReports() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("pl");
        shadowOf(telephony).setSimCarrierId(1911);
        shadowOf(telephony).setSimCarrierIdName("Park Mobile");

        assertEquals("pl", new SimCountryIso().readValue(context));
        // The carrier ID comes back boxed, so it is compared with Integer.valueOf.
        assertEquals(Integer.valueOf(1911), new SimCarrierId().readValue(context));
        // The name comes back as a CharSequence, so it is compared as text via toString.
        assertEquals("Park Mobile", new SimCarrierIdName().readValue(context).toString());
    }
}
