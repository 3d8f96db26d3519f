/*
 * Copies the string under the copy parameter onto the Android system clipboard as plain text,
 * through the application context's clipboard service, and returns null to the script.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;

public class Clipboard extends JavaScriptBridge {

    public static final String TAG = "Clipboard";
    public static final String TYPE = "clipboard";

    @Override
    public JavaScriptValue execute(JavaScriptValue javascriptParameters) {

        String copyString = JavaScriptUtils.getString(javascriptParameters, "copy");
        ClipboardManager clipboard = (ClipboardManager) BaseOccasioApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Each call replaces the whole primary clip with a new one under a fixed label, so
        // anything copied earlier is gone.
        ClipData clip = ClipData.newPlainText("Copied Text", copyString);
        clipboard.setPrimaryClip(clip);
        return null;
    }
}
