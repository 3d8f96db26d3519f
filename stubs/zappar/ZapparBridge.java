// Stand-in for the script bridge of the Zappar AR SDK, an outside SDK that no registry serves.
// With no AR engine behind it, every "zappar" call is logged and answers null.
package zappar;

import android.util.Log;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;

public class ZapparBridge extends JavaScriptBridge {

    @Override
    public JavaScriptValue execute(JavaScriptValue arguments) {
        Log.i("ZapparBridge", "No AR engine: zappar call ignored");
        return null;
    }
}
