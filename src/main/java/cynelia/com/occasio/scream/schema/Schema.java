/*
 * Builds the data model from JSON entity and collection definitions, then loads a Database of
 * records from the current content source. If that load fails for a bundle source, it retries once
 * with the binary source. Entities are created in one pass and their relations loaded in a second,
 * so any relation can refer to any entity. Record lookup, storage and saving are passed on to the
 * Database, while user-created numeric identifiers are counted per entity name here. An optional
 * LiveData receives the database when it is attached and every database merged in later.
 */
package cynelia.com.occasio.scream.schema;

import android.util.Log;

import app.bundle.ContentSource;
import app.bundle.DataManager;

import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.schema.collections.RecordCollection;
import cynelia.com.occasio.scream.schema.collections.RecordCollectionLoader;
import cynelia.com.occasio.update_notifications.UpdateBatcher;
import cynelia.com.occasio.utils.FileUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Schema {
    private static final String TAG = "Schema";
    private final Map<String, Entity> mEntities = new LinkedHashMap<>();
    /**
     * Loaded only after all entities and their relations exist, and before the database is built.
     */
    private final Map<String, RecordCollection.Definition> mCollectionDefinitions;

    /**
     * Maps an entity name to the next numeric identifier to give a new user record. It is raised
     * by loaded identifiers and advanced by `newUserIdentifier`.
     */
    private HashMap<String, Integer> mUnSynchedUserIdentifiers = new HashMap<>();
    /**
     * Null until `setLiveData` is called; `mergeDatabase` skips it while null.
     */
    private LiveData mLiveData;

    /**
     * Assigned from inside the constructor with `this`, so while the Database constructor runs
     * this field is still null.
     */
    private final Database mDatabase;

    static Database getDatabase(Schema schema) {
        return schema.mDatabase;
    }

    /**
     * Only the listed exception types trigger the fallback; any other exception propagates
     * unchanged. A non-bundle source, or a second failure on the binary source, ends in a
     * RuntimeException wrapping the cause.
     */
    private static Database createDatabase(Schema schema) {
        ContentSource.ManifestSource currentSource = DataManager.currentSource();
        JSONObject jsonRecords = currentSource.readRecords();
        JSONArray jsonCollections = currentSource.readCollections();

        try {
            return new Database(schema, jsonRecords, jsonCollections);
        } catch (JSONException | IncorrectPrimitiveType | InvalidPrimitive | CorruptPrimitive | IllegalArgumentException e) {
            // Check if fallback to binary is possible
            if (currentSource instanceof ContentSource.BundleSource) {
                Map<String, String> details = new HashMap<>();
                // Records the manifest version with the logged error, so the failing data set can
                // be identified.
                details.put("Occasio-Data-Version", currentSource.getManifest().getVersion().getVersion());
                Logger.logErrorWithTag(e.getMessage(), details);
                Log.w(TAG, e);
                try {
                    ContentSource binaries = DataManager.binarySource();
                    jsonRecords = binaries.readRecords();
                    jsonCollections = binaries.readCollections();
                    return new Database(schema, jsonRecords, jsonCollections);
                } catch (JSONException | IncorrectPrimitiveType | InvalidPrimitive | CorruptPrimitive | IllegalArgumentException ex) {
                    throw new RuntimeException(ex);
                }
            }
            // Fallback not possible
            throw new RuntimeException(e);
        }
    }

    public Schema(JSONObject jsonEntities, JSONArray jsonCollections) throws JSONException {
        for (Iterator<String> iterator = jsonEntities.keys(); iterator.hasNext(); ) {
            String name = iterator.next();
            JSONObject entityRelations = jsonEntities.getJSONObject(name);

            Entity entity = new Entity(name, entityRelations);
            mEntities.put(name, entity);
        }

        // A second pass is needed because `loadRelations` receives this schema and can look up any
        // entity, so every entity must already be in `mEntities`.
        for (Iterator<String> iterator = jsonEntities.keys(); iterator.hasNext(); ) {
            String name = iterator.next();
            JSONObject entityRelations = jsonEntities.getJSONObject(name);

            mEntities.get(name).loadRelations(entityRelations, this);
        }
        // Now load collection definitions
        mCollectionDefinitions = RecordCollectionLoader.loadCollectionDefinitions(jsonCollections);
        mDatabase = createDatabase(this);
        LiveDataUpdate.getInstance();
    }

    /**
     * Null or empty text yields null. Any exception, including a JSON parse error, is logged with
     * breadcrumbs and also yields null, so callers cannot tell a missing file from a broken one.
     */
    private JSONObject getUserDataJson(String fileName) {
        HashMap<String, Object> breadCrumbVars = new HashMap<>();

        try {
            // Read the file from the user directory
            String data = DataManager.userDirectory().readText(FileUtils.joinPaths(DataManager.userDirectory().getDataRoot(), fileName));
            breadCrumbVars.put("Filename", fileName);
            breadCrumbVars.put("File null?", String.valueOf(data != null));

            if (data == null || data.isEmpty()) {
                Logger.leaveBreadcrumb("Schema Logging | getUserDataJson() | Returning null for " + fileName);
                return null;
            } else {
                Logger.leaveBreadcrumb("Schema Logging | getUserDataJson() | Returning JSON Object for " + fileName);
                return new JSONObject(data);
            }

        } catch (Exception e) {
            Logger.leaveBreadcrumb("Schema Logging | getUserDataJson() | Exception for " + fileName, breadCrumbVars);
            Logger.logException(e);
            return null;
        }
    }


    public RecordCollection getCollection(String name) {
        return mDatabase.getCollection(name);
    }

    public Map<String, RecordCollection.Definition> getCollectionDefinitions() {
        return mCollectionDefinitions;
    }

    public Map<String, Entity> getEntities() {
        return mEntities;
    }

    public Entity getEntity(String name) {
        return mEntities == null ? null : mEntities.get(name);
    }

    @Deprecated
    public Record getRecord(String entity, RecordIdentifier.IDType id) {
        return mDatabase.getRecord(entity, id);
    }

    public HashMap<RecordIdentifier, Record> getRecords(String entity) {
        return mDatabase.getRecords(entity);
    }

    public Collection<Record> getRecordsCollection(String entity) {
        return mDatabase.getRecordsCollection(entity);
    }

    /**
     * Either file may come back as null, and the Database gets both values as they are.
     */
    public void loadUserData() throws JSONException {
        Logger.leaveBreadcrumb("Schema Logging | loadUserData()");
        mDatabase.loadUserData(getUserDataJson("records.json"), getUserDataJson("collections.json"));
    }

    /**
     * Only numeric identifiers count. The stored value becomes the larger of id + 1 and the
     * current value, so with 5 stored, loading 7 gives 8, while loading 3 leaves 5.
     */
    public void loadedUserIdentifier(Entity entity, RecordIdentifier identifier) {
        if (identifier.getIdentifier() instanceof RecordIdentifier.IDType.Numeric) {
            Integer currentNextIdentifier = mUnSynchedUserIdentifiers.get(entity.getName());

            if (currentNextIdentifier != null) {
                mUnSynchedUserIdentifiers.put(entity.getName(), Math.max(((RecordIdentifier.IDType.Numeric) identifier.getIdentifier()).getId() + 1, currentNextIdentifier));
            } else {
                mUnSynchedUserIdentifiers.put(entity.getName(), ((RecordIdentifier.IDType.Numeric) identifier.getIdentifier()).getId() + 1);
            }
        }
    }

    /**
     * Live data is merged first and outside the batch; the database merge then runs inside
     * `UpdateBatcher.runBatched`.
     */
    public void mergeDatabase(final Database database) {
        if (mLiveData != null) {
            mLiveData.merge(database);
        }
        UpdateBatcher.getInstance().runBatched(new UpdateBatcher.BatchTask() {
            @Override
            public Void run() {
                getDatabase(Schema.this).mergeDatabases(database);
                return null;
            }
        });
    }

    /**
     * With no entry the result is 1 and the next value is stored as 2, so the following call
     * returns 2 and stores 3. After a loaded id of 7, the next result is 8.
     */
    public RecordIdentifier newUserIdentifier(Entity entity) {
        Integer currentNextIdentifier = mUnSynchedUserIdentifiers.get(entity.getName());

        if (currentNextIdentifier != null) {
            mUnSynchedUserIdentifiers.put(entity.getName(), currentNextIdentifier + 1);
            return new RecordIdentifier(new RecordIdentifier.IDType.Numeric(currentNextIdentifier), RecordIdentifier.Source.User);
        } else {
            mUnSynchedUserIdentifiers.put(entity.getName(), 2);
            return new RecordIdentifier(new RecordIdentifier.IDType.Numeric(1), RecordIdentifier.Source.User);
        }
    }

    public boolean removeRecord(String entity, RecordIdentifier identifier) {
        return mDatabase.removeRecord(entity, identifier);
    }

    /**
     * Makes the same `executeSaveData` call as `saveUserData`.
     */
    public void saveUserCollections() {
        mDatabase.executeSaveData();
    }

    public void saveUserData() {
        mDatabase.executeSaveData();
    }

    public void saveUserDataImmediately() {
        mDatabase.executeSaveDataImmediately();
    }

    /**
     * Merges the existing database into the new live data at once, so records loaded earlier reach
     * it. Later databases arrive through `mergeDatabase`.
     */
    public void setLiveData(LiveData liveData) {
        mLiveData = liveData;
        if (mDatabase != null) {
            mLiveData.merge(mDatabase);
        }
    }


    public void setRecord(String entity, Record record) {
        mDatabase.setRecord(entity, record);
    }

    /**
     * Looks up by the full identifier, unlike the deprecated overload that takes only an IDType.
     */
    public Record getRecord(String entity, RecordIdentifier uuid) {
        return mDatabase.getRecord(entity, uuid);
    }
}
