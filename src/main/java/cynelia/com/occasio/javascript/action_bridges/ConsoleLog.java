/*
 * Writes the script's parameter to the Android info log under the ConsoleLog tag, using its
 * toString form, and gives the script null back.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.util.Log;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;

public class ConsoleLog extends JavaScriptBridge {

    public static final String TAG = "ConsoleLog";
    public static final String TYPE = "log";

    @Override
    public JavaScriptValue execute(JavaScriptValue jsParameter) {
        Log.i(TAG, jsParameter.toString());
        return null;
    }
}
