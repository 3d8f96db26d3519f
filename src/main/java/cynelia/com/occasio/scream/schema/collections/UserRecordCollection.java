/*
 * Record collection the user edits at run time: it starts empty, and every change notifies readers
 * who took a snapshot. Removal and moving notify readers and then ask the schema to save the user
 * collections, while add, addAll and setAll notify without saving.
 */
package cynelia.com.occasio.scream.schema.collections;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of records that the user keeps (favourites and the like). It starts empty, is filled from
 * the saved user data and is saved with it (user collections.json: {name: [{"source", "_id"}]}).
 */
public class UserRecordCollection extends BaseCollection<Record> implements RecordCollection, UpdatingType {
    private final Entity mEntity;
    private final UpdateManager mUpdateManager = new UpdateManager();

    public UserRecordCollection(Entity entity) {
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
        // Registering first means later add, remove, move or setAll calls reach this reader.
        updatables.add(this);
        return new ImmutableCollection<>(mValues);
    }

    public void add(Record record) {
        // Notifies but does not save, unlike remove and move.
        mValues.add(record);
        mUpdateManager.triggerUpdate();
    }

    public void addAll(Collection<Record> records) {
        mValues.addAll(records);
        mUpdateManager.triggerUpdate();
    }

    public void setAll(Collection<Record> records) {
        mValues.clear();
        mValues.addAll(records);
        mUpdateManager.triggerUpdate();
    }

    /**
     * Removing from and reordering the list, as a list's cells do, save the user data.
     */
    @Override
    public Record remove(int index) {
        Record removed = super.remove(index);
        // Readers hear of the removal before the save runs.
        mUpdateManager.triggerUpdate();
        BaseOccasioApplication.getSchema().saveUserCollections();
        return removed;
    }

    public void move(int fromIndex, int toIndex) {
        // The element leaves first, so toIndex counts in the shortened list: [a, b, c] with
        // move(0, 2) becomes [b, c] and then [b, c, a]. Both indices must lie within 0 to size -
        // 1, or the list throws IndexOutOfBoundsException.
        mValues.add(toIndex, mValues.remove(fromIndex));
        mUpdateManager.triggerUpdate();
        BaseOccasioApplication.getSchema().saveUserCollections();
    }

    public static class Definition implements RecordCollection.Definition {
        private final String mEntityName;

        public Definition(JSONObject json) throws JSONException, IncorrectPrimitiveType, CorruptPrimitive {
            mEntityName = json.getString("entity");
        }

        @Override
        public UserRecordCollection construct(String reference, Database database, JSONObject data) {
            // The bundle data is ignored, so every user collection is built empty.
            return new UserRecordCollection(database.getEntity(mEntityName));
        }
    }
}
