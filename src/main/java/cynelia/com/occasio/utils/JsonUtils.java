/*
 * Copies the top-level keys of a JSONObject into a raw HashMap. Nested objects and arrays stay as
 * org.json values, and a null or empty object gives null rather than an empty map.
 */
package cynelia.com.occasio.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class JsonUtils {

    public static Map toMap(JSONObject jsonObject) {

        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            if (keys != null && keys.hasNext()) {
                Map jsonMap = new HashMap();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object jsonValue = jsonObject.opt(key);
                    jsonMap.put(key, jsonValue);
                }
                return jsonMap;
            }
        }

        return null;
    }
}
