/*
 * Common contract of the schema's named record collections: each knows its entity and hands out
 * snapshots of its records, and each has a parsed Definition that builds it for a given database.
 */
package cynelia.com.occasio.scream.schema.collections;

import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.update_notifications.IUpdatables;

import org.json.JSONObject;

/**
 * A named collection of one entity's records, as the app definition's "collections" declare it.
 */
public interface RecordCollection {
    /**
     * The entity whose records this collection holds.
     */
    Entity getEntity();

    /**
     * The records as they stand now; the updatables learn of later changes.
     */
    ImmutableCollection<Record> immutableCollection(IUpdatables updatables);

    /**
     * A parsed collection definition, built into a collection once the database's records exist.
     */
    interface Definition {
        /**
         * @param reference the collection's name
         * @param data      the collection's entry in the bundle's collections.json, or null
         */
        RecordCollection construct(String reference, Database database, JSONObject data);
    }
}
