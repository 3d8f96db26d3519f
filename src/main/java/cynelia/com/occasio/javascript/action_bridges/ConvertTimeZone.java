/*
 * Converts between a timestamp and a date-time in a given time zone for scripts. The time_zone
 * value is always built into a TZone first, and the presence of a date_time property then picks
 * the direction. A date_time yields a timestamp; otherwise the timestamp property is turned into a
 * date-time. The result goes back as a script value.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TZone;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.functions.date_time.DateTimeToTimestamp;

public class ConvertTimeZone extends JavaScriptBridge {

    public static final String TAG = "ConvertTimeZone";
    public static final String TYPE = "convert_time_zone";

    @Override
    public JavaScriptValue execute(JavaScriptValue javascriptParameters) {
        try {
            if (false) {
                throw (Creator.InvalidPrimitive) null;
            }
            // Parsed before either branch, so a bad time zone fails the call even when the other
            // value is valid.
            TZone timeZone = (TZone) TZone.CREATOR.withJavaScriptValue(JavaScriptUtils.getJSValue(javascriptParameters, "time_zone"));
            //check to see if it's a datetime
            if (javascriptParameters.hasProperty("date_time")) {
                DateTimeType dateTimeType = (DateTimeType) DateTimeType.CREATOR.withJavaScriptValue(JavaScriptUtils.getJSValue(javascriptParameters, "date_time"));
                return DateTimeToTimestamp.dateTimeToTimestamp(dateTimeType, timeZone).createJavaScriptValue();
            } else {
                TStamp tStamp = (TStamp) TStamp.CREATOR.withJavaScriptValue(JavaScriptUtils.getJSValue(javascriptParameters, "timestamp"));
                return DateTimeToTimestamp.timestampToDateTime(tStamp, timeZone).createJavaScriptValue();
            }
        } catch (Creator.InvalidPrimitive invalidPrimitive) {
            // An invalid primitive in any input is only printed; control then falls through to
            // return null, so the script gets no result rather than an exception.
            invalidPrimitive.printStackTrace();
        }
        return null;
    }

}
