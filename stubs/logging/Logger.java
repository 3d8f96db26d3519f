// Stand-in for the logger of Adyen checkout 4.x (not served): writes to Logcat.
package logging;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.v(tag, message);
    }

    public static void logException(String tag, String message, Throwable exception) {
        Log.e(tag, message, exception);
    }
}
