/*
 * Record collection whose contents come from the data bundle: its Definition reads the entity
 * name, and construct looks up each listed id in the database. Readers get snapshots and register
 * for updates, and setAll replaces the whole list and notifies them once.
 */
package cynelia.com.occasio.scream.schema.collections;

import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fixed list of records that the data bundle gives (collections.json: {"name", "records": [ids]});
 * only a new bundle changes it.
 */
public class StaticRecordCollection extends BaseCollection<Record> implements RecordCollection, UpdatingType {
    private final Entity mEntity;
    /**
     * Source of the change notifications for readers that immutableCollection registers.
     */
    private final UpdateManager mUpdateManager = new UpdateManager();

    public StaticRecordCollection(Entity entity, List<Record> records) {
        super(records);
        mEntity = entity;
    }

    @Override
    public Entity getEntity() {
        return mEntity;
    }

    @Override
    public UpdateManager getUpdateManager() {
        return mUpdateManager;
    }

    @Override
    public ImmutableCollection<Record> immutableCollection(IUpdatables updatables) {
        // Registering before handing out the snapshot ties the reader to later setAll calls.
        updatables.add(this);
        return new ImmutableCollection<>(mValues);
    }

    public void setAll(Collection<Record> records) {
        mValues.clear();
        mValues.addAll(records);
        // One notification after the whole swap, so readers never react to a half-filled list;
        // nothing is saved here.
        mUpdateManager.triggerUpdate();
    }

    public static class Definition implements RecordCollection.Definition {
        private final String mEntityName;

        public Definition(JSONObject json) throws JSONException, IncorrectPrimitiveType, CorruptPrimitive {
            // Only the entity name is read; the record ids come from the bundle data at construct
            // time.
            mEntityName = json.getString("entity");
        }

        /**
         * Ids that match no record of the entity are left out.
         */
        @Override
        @SuppressWarnings("deprecation")
        public StaticRecordCollection construct(String reference, Database database, JSONObject data) {
            List<Record> records = new ArrayList<>();
            // Null data, or an entry without a records array, gives an empty collection.
            JSONArray ids = data != null ? data.optJSONArray("records") : null;
            if (ids != null) {
                for (RecordIdentifier.IDType id : RecordIdentifier.IDType.identifierArrayFromJson(ids)) {
                    // Id order is kept and duplicates stay: ids [3, 9, 3] where 9 matches no
                    // record give [record 3, record 3].
                    Record record = database.getRecord(mEntityName, id);
                    if (record != null) {
                        records.add(record);
                    }
                }
            }
            return new StaticRecordCollection(database.getEntity(mEntityName), records);
        }
    }
}
