/*
 * Reports a fixed description of the running app to scripts and ignores its input. It returns a
 * map with platform always set to android, app_build as the version code turned into a string, and
 * app_version as the version name, both read from the application context.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.HashMap;
import java.util.Map;

public class Environment extends JavaScriptBridge {

    public static final String TAG = "Environment";
    public static final String TYPE = "environment";

    @Override
    public JavaScriptValue execute(JavaScriptValue javascriptParameters) {
        Map<String, JavaScriptValue> environmentInformation = new HashMap<>();
        environmentInformation.put("platform", JavaScriptValueFactory.create("android"));
        // The build number is sent as a string, not a number, e.g. a version code of 42 reaches
        // the script as "42".
        environmentInformation.put("app_build", JavaScriptValueFactory.create(String.valueOf(BaseOccasioApplication.getContext().getAppVersionCode())));
        environmentInformation.put("app_version", JavaScriptValueFactory.create(BaseOccasioApplication.getContext().getAppVersionName()));
        return JavaScriptValueFactory.create(environmentInformation);
    }
}
