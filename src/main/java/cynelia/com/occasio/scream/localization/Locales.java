/*
 * Builds a lookup of localized values from three sources layered in order: JSON locales for the
 * current resources locale, a native entry for every public field of StringResourceIds, then
 * caller overrides. Later layers replace earlier entries with the same key. Lookups return the
 * stored value, optionally formatted with arguments, or null when the key is unknown.
 */
package cynelia.com.occasio.scream.localization;

import android.content.res.Resources;

import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.logging.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import datatypes.DataTypeRegistry;

public class Locales implements TokenizedContainer {

    private final Map<String, Tokenized> locales;

    private Locales(Map<String, Tokenized> locales, JSONObject overrides) {
        // Field names map to keys by turning underscores into dots, so a field a_b becomes key
        // a.b; these native entries overwrite any JSON locale entry with the same key.
        for (Field field : StringResourceIds.class.getFields()) {

            String string_key = field.getName().replace("_", ".");

            locales.put(string_key, new Tokenized.Native(Text.CREATOR, string_key));
        }

        // Overrides are read with no types, so each one uses Text.CREATOR; because putAll runs
        // only after parsing ends, one failed override drops all of them.
        try {
            locales.putAll(getLocales(overrides, null));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.locales = locales;
    }

    private static Map<String, Tokenized> getLocales(JSONObject localesJSON, JSONObject typesJSON) throws JSONException {
        Map<String, Tokenized> hashMap = new HashMap<>();

        Iterator<String> keys = localesJSON.keys();
        String key;
        while (keys.hasNext()) {
            key = keys.next();

            Creator.Data dataCreator = Text.CREATOR;
            // A key with no entry in typesJSON, or a null typesJSON, keeps the Text.CREATOR
            // default.
            if (typesJSON!=null && typesJSON.has(key)) {
                dataCreator = DataTypeRegistry.getCreator(typesJSON.getString(key));
            }

            // A value its creator rejects aborts the whole batch as a JSONException, not just this
            // key.
            try {
                hashMap.put(key, Tokenized.init(dataCreator, localesJSON.get(key)));
            } catch (InvalidPrimitive | IncorrectPrimitiveType | CorruptPrimitive e) {
                e.printStackTrace();
                JSONException e1 = new JSONException(e.getMessage());
                throw e1;
            }
        }

        return hashMap;
    }

    public static Locales init(JSONObject allLocales, JSONObject localeOverrides) {

        Map<String, Tokenized> locales = new HashMap<>();
        try {
            // The locale block is chosen by the key of the current resources locale; if it or the
            // types object is missing, the map stays empty and only native entries and overrides
            // remain.
            JSONObject json = allLocales.getJSONObject("locales").getJSONObject(Localization.getResourcesLocale().key);

            locales.putAll(getLocales(json, allLocales.getJSONObject("types")));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new Locales(locales, localeOverrides);

    }

    /**
     * Retrieves pre-tokenized data from the locales namespace
     */
    @Override
    public Type.Data getData(String key) {
        Tokenized basic = locales.get(key);
        if (basic != null) {
            return basic.get();
        } else {
            // An unknown key is logged at verbose level, with the key as the message, and yields
            // null.
            Logger.logVerboseWithTag(this.getClass().getSimpleName(), new Resources.NotFoundException(key).getMessage());
            return null;
        }
    }

    /**
     * Retrieves tokenized data from the locales namespace, then tokenizes with any attached argument
     */
    @Override
    public Type.Data getData(String namespace, Map<String, Text> arguments) {
        Tokenized basic = locales.get(namespace);
        if (basic != null) {
            return basic.get(arguments);
        } else {
            Logger.printExceptionToConsole("Locales", new Resources.NotFoundException(namespace));
            return null;
        }
    }

    /**
     * Skips the JSON locale files, so the result holds only native string entries plus the
     * overrides.
     */
    public static Locales init(JSONObject localeOverrides) {
        return new Locales(new HashMap<>(), localeOverrides);
    }
}
