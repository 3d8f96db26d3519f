/*
 * Forwards a script's analytics event to AnalyticsReporter: the object and action identifiers,
 * plus one EventParam for each entry of the parameters object, in the map's iteration order.
 * Undefined values, and values PrimitiveWrapper cannot convert, are still sent, with a null value.
 * execute returns null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.utils.AnalyticsReporter;

import java.util.Map;

public class AnalyticsEventBridge extends JavaScriptBridge {
    public static final String TYPE = "analytics_event";
    public static final String TAG = "AnalyticsEventBridge";

    @Override
    public JavaScriptValue execute(JavaScriptValue properties) {

        String objectID = JavaScriptUtils.getString(properties, "object");
        String actionID = JavaScriptUtils.getString(properties, "action");

        Map<String, JavaScriptValue> reply = JavaScriptUtils.getAllProperties(properties, "parameters");

        // The array is sized to the map, and each entry fills the next index, so no slot is left
        // empty.
        AnalyticsReporter.EventParam[] parameters = new AnalyticsReporter.EventParam[reply.size()];

        int count = 0;
        for(Map.Entry<String, JavaScriptValue> entry : reply.entrySet()) {

            PrimitiveWrapper value = null;
            if(!entry.getValue().isUndefined()) {
                try {
                    value = PrimitiveWrapper.fromJavaScriptValue(entry.getValue());
                } catch (InvalidPrimitive invalidPrimitive) {
                    invalidPrimitive.printStackTrace();
                }
            }

            parameters[count] = new AnalyticsReporter.EventParam(entry.getKey(), value);
            count++;
        }

        AnalyticsReporter.getInstance().logEvent(objectID, actionID, parameters);

        return null;
    }

}
