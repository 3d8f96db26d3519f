// Stand-in for the plain log calls of Adyen checkout 4.x (not served): writes to Logcat.
package logging;

import android.util.Log;

public final class Log2 {
    private Log2() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
