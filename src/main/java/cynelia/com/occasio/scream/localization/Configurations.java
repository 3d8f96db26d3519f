package cynelia.com.occasio.scream.localization;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import datatypes.DataTypeRegistry;

public class Configurations implements TokenizedContainer {
    private final Map<String, Tokenized.Basic> locales;

    private Configurations(Map<String, Tokenized.Basic> configurations) {
        this.locales = configurations;
    }

    private static Map<String, Tokenized.Basic> getConfigurations(JSONObject configurations) throws JSONException {

        Map<String, Tokenized.Basic> map = new HashMap<>();

        Iterator<String> keys = configurations.keys();
        String localeKey;
        while (keys.hasNext()) {
            localeKey = keys.next();

            // A JSON null entry is stored as an empty Basic with no creator, so the key still
            // exists but getData returns null.
            if (configurations.isNull(localeKey)) {
                try {
                    map.put(localeKey, new Tokenized.Basic((Creator.Data) null, null));
                } catch (InvalidPrimitive | IncorrectPrimitiveType | CorruptPrimitive e1) {
                    e1.printStackTrace();
                    // Primitive errors are rethrown as JSONException so init can catch them in one
                    // place.
                    throw new JSONException(e1.getMessage());
                }
            } else {
                Object localeValue = configurations.get(localeKey);
                Creator.Data dataType = null;

                /*
                  Scan for special objects marking the storage of the primitive in the configurations json
                  */
                if (localeValue instanceof JSONObject) {
                    JSONObject object = (JSONObject) localeValue;

                    // A null "value" is stored as null and "type" is not read, so it may be
                    // absent.
                    if (object.isNull("value")) {
                        localeValue = null;
                    } else {
                        dataType = DataTypeRegistry.getCreator(object.optString("type", null));
                        localeValue = object.get("value");
                    }
                }

                try {
                    map.put(localeKey, new Tokenized.Basic(dataType, localeValue));
                } catch (InvalidPrimitive | IncorrectPrimitiveType | CorruptPrimitive e) {
                    // Only this entry is skipped; the others stay.
                    e.printStackTrace();
                }
            }
        }

        return map;
    }

    /**
     * Parsing errors are printed and swallowed. An entry whose value its type rejects is skipped
     * alone; an entry without a type is read like one with an unknown type.
     */
    public static Configurations init(JSONObject configurations) {

        Map<String, Tokenized.Basic> map = new HashMap<>();
        try {
            map.putAll(getConfigurations(configurations));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Configurations(map);
    }

    /**
     * Retrieves pre-tokenized data from the configurations namespace
     */
    @Override
    public Type.Data getData(String key) {
        Tokenized basic = locales.get(key);
        if (basic != null && basic.get() != null) {
            return basic.get();
        } else {
            return null;
        }
    }

    /**
     * Retrieves tokenized data from the configurations namespace, and tokenizes with any attached arguments
     */
    @Override
    public Type.Data getData(String namespace, Map<String, Text> arguments) {
        Tokenized basic = locales.get(namespace);
        // A value that renders as an empty string (case ignored) counts as missing and yields
        // null.
        if (basic != null && basic.get(arguments) != null && !basic.getString(arguments).equalsIgnoreCase("")) {
            return basic.get(arguments);
        } else {
            return null;
        }
    }
}
