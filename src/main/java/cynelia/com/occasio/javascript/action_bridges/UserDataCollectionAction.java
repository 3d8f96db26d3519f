/*
 * execute reads "action": "set" needs a non-null "enabled" and stores it in the global properties,
 * "get" changes nothing, and anything else throws UnsupportedOperationException. The string
 * constants are compared first, so a missing action gives null, which equals neither and throws
 * instead of failing with a NullPointerException. The answer is read back after the store, so it
 * is whatever the global properties report, not an echo of the argument.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

/**
 * Bridge for the "user_data_collection" action: "set" stores the user's choice ("enabled") and
 * "get" reads it; both answer whether user data collection is enabled now.
 */
public class UserDataCollectionAction extends JavaScriptBridge {

    public static final String TAG = "UserDataCollectionAction";
    public static final String TYPE = "user_data_collection";

    @Override
    public JavaScriptValue execute(JavaScriptValue properties) {
        String action = JavaScriptUtils.getString(properties, "action");

        if ("set".equals(action)) {
            Boolean enabled = JavaScriptUtils.getBoolean(properties, "enabled");
            if (enabled == null) {
                throw new UnsupportedOperationException("`enabled` is null in the UserDataCollection bridge action.");
            }
            BaseOccasioApplication.getGlobalProperties().setUserDataCollectionPreference(enabled);
        } else if (!"get".equals(action)) {
            throw new UnsupportedOperationException("Unsupported action `" + action + "` in the UserDataCollection bridge action.");
        }

        // Read after any store, so a "set" answers with the state the store produced.
        return JavaScriptValueFactory.create(BaseOccasioApplication.getGlobalProperties().isUserDataCollectionEnabled());
    }
}
