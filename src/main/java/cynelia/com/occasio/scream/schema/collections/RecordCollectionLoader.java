/*
 * Turns JSON arrays of named collection entries into maps keyed by each entry's "name" string.
 * loadCollectionData keeps the raw JSONObject under each name. loadCollectionDefinitions passes
 * each entry through parseDefinition, which picks a Definition subtype from the entry's "mode".
 * The two loaders rethrow JSON errors unchecked through sneakyThrow, while parseDefinition
 * declares JSONException.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.util.Log;

import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RecordCollectionLoader {
    public static Map loadCollectionData(JSONArray fromContainer) {
        try {
            Map dest = new HashMap();
            // A null array yields an empty map. Entries that share a name overwrite earlier ones,
            // so the last one wins.
            if (fromContainer != null) {
                for (int i = 0; i < fromContainer.length(); i++) {
                    JSONObject collectionValue = fromContainer.getJSONObject(i);
                    String key = collectionValue.getString("name");
                    Log.v("RecordCollection", "loadingCollectionData " + key);
                    dest.put(key, collectionValue);
                }
            }
            return dest;
        } catch (JSONException e) {
            // The returned value is never used, because sneakyThrow itself throws; the throw
            // statement only tells the compiler the method ends here.
            throw sneakyThrow(e);
        }
    }

    public static Map loadCollectionDefinitions(JSONArray fromContainer) {
        try {
            Map dest = new HashMap();
            for (int i = 0; i < fromContainer.length(); i++) {
                JSONObject collectionDefValue = fromContainer.getJSONObject(i);
                String key = collectionDefValue.getString("name");
                Log.v("RecordCollection", "loadingCollectionDefinition " + key);
                dest.put(key, parseDefinition(collectionDefValue));
            }
            return dest;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public static RecordCollection.Definition parseDefinition(JSONObject jsonContainer) throws JSONException {
        String collectionMode;
        try {
            collectionMode = jsonContainer.getString("mode");
            // 65535 matches no case below, so any mode other than the three exact strings falls to
            // the default.
            char c = 65535;
            int hashCode = collectionMode.hashCode();
            // Each hash comparison is confirmed with equals, so a different string that shares a
            // hash still maps to the default.
            if (hashCode != -892481938) {
                if (hashCode != 3599307) {
                    if (hashCode == 2124767295 && collectionMode.equals("dynamic")) {
                        c = 0;
                    }
                } else if (collectionMode.equals("user")) {
                    c = 2;
                }
            } else if (collectionMode.equals("static")) {
                c = 1;
            }
            switch (c) {
                case 0:
                    return new DynamicRecordCollection.Definition(jsonContainer);
                case 1:
                    return new StaticRecordCollection.Definition(jsonContainer);
                case 2:
                    return new UserRecordCollection.Definition(jsonContainer);
                default:
                    throw new JSONException("Unknown collection mode: " + collectionMode);
            }
        } catch (IncorrectPrimitiveType | JSONException | CorruptPrimitive | UnknownNodeType e) {
            e.printStackTrace();
            collectionMode = "Collection definition mode key missing or invalid";
            throw new JSONException(collectionMode);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original checked exception propagates
        // unchanged.
        throw (T) thrown;
    }
}
