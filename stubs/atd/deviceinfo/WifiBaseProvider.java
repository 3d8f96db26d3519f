// Stand-in for the device-data collector base of Adyen's 3-D Secure 2 SDK (not served): each
// collector names its key, the permissions it needs, and reads its value from the device.
package atd.deviceinfo;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public abstract class WifiBaseProvider {
    public abstract String getKey();

    protected List<String> getPermissions() {
        return Collections.emptyList();
    }

    protected abstract Object readValue(Context context) throws UnsupportedException;
}
