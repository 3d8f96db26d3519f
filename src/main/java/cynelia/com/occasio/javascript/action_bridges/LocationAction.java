/*
 * Answers a script's location query from the last location LocationManager holds, without asking
 * for a new fix. Only the action location, compared ignoring case, is handled; it returns a map
 * with the position as a Location data value and its accuracy. Any other action, an empty or
 * missing one, or no stored location returns null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.utils.Location;
import cynelia.com.occasio.utils.LocationManager;

import java.util.HashMap;
import java.util.Map;

public class LocationAction extends JavaScriptBridge {

    public static final String TYPE = "location";

    @Override
    public JavaScriptValue execute(JavaScriptValue javascriptParameters) {

        String action = JavaScriptUtils.getString(javascriptParameters, "action");
        if (action != null && !action.equalsIgnoreCase("")) {
            if (action.equalsIgnoreCase("location")) {
                Location location = LocationManager.getInstance().getLastLocation();
                if (location != null) {
                    Map<String, JavaScriptValue> infoMap = new HashMap<>();
                    // The utility Location is converted into the data-type Location of the same
                    // name, keeping only latitude and longitude; accuracy is stored as a separate
                    // entry.
                    infoMap.put("location", new cynelia.com.occasio.io.types.data.individual.Location(location.getLatitude(), location.getLongitude()).createJavaScriptValue());
                    infoMap.put("accuracy", JavaScriptValueFactory.create(location.getAccuracy()));
                    return JavaScriptValueFactory.create(infoMap);
                }
            }
        }

        return null;
    }
}
