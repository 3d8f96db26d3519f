// Stand-in for a JSON codec of Adyen's 3-D Secure 2 SDK (not served): a configuration value that
// holds Base64-encoded JSON. A value that isn't Base64 throws IllegalArgumentException.
package atd.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonDecoder {
    private static final JsonDecoder instance = new JsonDecoder();

    public static JsonDecoder getInstance() {
        return instance;
    }

    public JSONObject decodeJson(String encoded) throws JSONException {
        if (encoded == null) {
            throw new IllegalArgumentException("no value");
        }
        return new JSONObject(StringCodec.decode(encoded));
    }
}
