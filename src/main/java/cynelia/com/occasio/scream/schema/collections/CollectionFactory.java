/*
 * Turns every parsed collection definition into a live collection for one database, pairing each
 * definition with the data entry of the same name.
 */
package cynelia.com.occasio.scream.schema.collections;

import cynelia.com.occasio.scream.schema.Database;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds a database's collections from the schema's collection definitions.
 */
public abstract class CollectionFactory {
    /**
     * @param data each collection's entry in the bundle's collections.json, by name
     */
    public static Map<String, RecordCollection> create(Database database, Map<String, RecordCollection.Definition> definitions, Map<String, JSONObject> data) {
        Map<String, RecordCollection> collections = new HashMap<>();
        for (Map.Entry<String, RecordCollection.Definition> entry : definitions.entrySet()) {
            // Each result is stored under its definition's name; a name missing from data gets
            // null, and data entries without a definition are ignored.
            collections.put(entry.getKey(), entry.getValue().construct(entry.getKey(), database, data.get(entry.getKey())));
        }
        return collections;
    }
}
