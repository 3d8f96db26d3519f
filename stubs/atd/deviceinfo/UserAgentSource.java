// Stand-in for the user-agent collector contract of Adyen's 3-D Secure 2 SDK (not served).
package atd.deviceinfo;

import android.content.Context;

public interface UserAgentSource {
    String getKey();

    Object getUserAgent(Context context);
}
