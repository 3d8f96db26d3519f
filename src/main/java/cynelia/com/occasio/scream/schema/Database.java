/*
 * Holds the records of every schema entity, keyed first by entity name and then by record
 * identifier in insertion order, together with named record collections. The constructor parses
 * the records dictionary, links relations in a first pass and then builds the collections.
 * loadUserData then adds user records and user collections on top, and deletes unreferenced
 * entries in the user data directory. mergeDatabases reconciles global records, their relations
 * and the static collections against a second database built on the same schema object. Saving
 * turns user-created records and user collections into JSON and writes records.json then
 * collections.json, either after a one-second debounce or at once.
 */
package cynelia.com.occasio.scream.schema;

import app.bundle.DataManager;

import android.os.AsyncTask;
import android.util.Log;

import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.schema.collections.CollectionFactory;
import cynelia.com.occasio.scream.schema.collections.RecordCollection;
import cynelia.com.occasio.scream.schema.collections.RecordCollectionLoader;
import cynelia.com.occasio.scream.schema.collections.StaticRecordCollection;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.utils.FileUtils;

import ObjectDescribers.FileData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Database
{
    private static final String TAG = "Database";
    /**
     * Entity name to that entity's records. The LinkedHashMap keeps load order, and mergeDatabases
     * rewrites that order to match the other database. SaveDataAsync reads these maps only in its
     * constructor, on the thread that calls it.
     */
    private final Map<String, LinkedHashMap<RecordIdentifier, Record>> mRecords = new HashMap<>();
    /**
     * Built once by CollectionFactory in the constructor. mergeDatabases adds, removes and refills
     * only StaticRecordCollection entries, while loadUserData refills only UserRecordCollection
     * entries.
     */
    private final Map<String, RecordCollection> mCollections;
    private final Schema mSchema;

    /**
     * The pending debounce timer. executeSaveData cancels and replaces it on every call, so a call
     * made before the delay elapses discards the earlier snapshot.
     */
    private Timer minimumTimer;
    /**
     * Delay in milliseconds handed to Timer.schedule.
     */
    private static final Long MINIMUM_SAVE_DELAY = 1000L;


    /**
     * Pairs a newly built user record with the JSON it came from. Relations can then be resolved
     * in a later pass, once every user record in the batch exists in mRecords.
     */
    private class LoadedRecord {
        Record record;
        JSONObject recordData;

        private LoadedRecord(Record record, JSONObject recordData) {
            this.record = record;
            this.recordData = recordData;
        }
    }


    /**
     * The JSON snapshots are built in the constructor rather than in doInBackground. Changes to
     * the database after construction therefore do not affect what this task writes.
     */
    public static class SaveDataAsync extends AsyncTask<Void, Void, Void> {
        private final JSONObject recordsJson;
        private final JSONObject collectionsJson;


        /**
         * Both snapshots are built eagerly here. This iterates the live maps, so it must run on
         * the thread that changes them.
         */
        SaveDataAsync(Map<String, LinkedHashMap<RecordIdentifier, Record>> records, Map<String, RecordCollection> collections) {
            recordsJson = createRecordsJson(records);
            collectionsJson = createCollectionsJson(collections);
        }

        /**
         * Produces {collectionName: [item, ...]} for UserRecordCollection entries only, so static
         * collections are never saved. A JSONException on one collection is logged and that
         * collection is left out, while the others are still written.
         */
        private JSONObject createCollectionsJson(Map<String, RecordCollection> collections) {
            JSONObject collectionsJson = new JSONObject();

            for (Map.Entry<String, RecordCollection> entry : collections.entrySet()) {
                String collectionName = entry.getKey();
                RecordCollection collection = entry.getValue();

                // only user collections
                if (collection instanceof UserRecordCollection) {
                    try {
                        JSONArray collectionJson = new JSONArray();
                        for (Record record : ((UserRecordCollection) collection).getValues()) {
                            collectionJson.put(record.convertToJSONCollectionItem());
                        }
                        collectionsJson.put(collectionName, collectionJson);
                    }
                    catch (JSONException e) {
                        Logger.logError("Save User Data | Create Collections Json | " + e.getMessage());
                    }
                }
            }

            return collectionsJson;
        }

        /**
         * Produces {entityName: [recordJson, ...]} holding only records whose identifier is a user
         * creation. Entities with none are omitted, and records whose convertToJSONRecord returns
         * null are skipped. For example, an entity holding global record A and user record B
         * yields an array with only B's JSON.
         */
        private JSONObject createRecordsJson(Map<String, LinkedHashMap<RecordIdentifier, Record>> records) {
            JSONObject recordsJson = new JSONObject();

            for (Map.Entry<String, LinkedHashMap<RecordIdentifier, Record>> entry : records.entrySet()) {
                String entityName = entry.getKey();
                LinkedHashMap<RecordIdentifier, Record> recordsInEntity = entry.getValue();
                Set<RecordIdentifier> identifiers = recordsInEntity.keySet();
                ArrayList<Record> userRecords = new ArrayList<>();
                for (RecordIdentifier identifier : identifiers) {
                    if (recordsInEntity.get(identifier).getIdentifier().isUserCreation()) {
                        userRecords.add(recordsInEntity.get(identifier));
                    }
                }

                if (userRecords.size() > 0) {
                    try {
                        JSONArray recordsArray = new JSONArray();
                        for (Record record : userRecords) {
                            JSONObject recordJson = record.convertToJSONRecord();
                            if (null == recordJson) {
                                continue;
                            }
                            recordsArray.put(recordJson);
                        }
                        recordsJson.put(entityName, recordsArray);
                    }
                    catch (JSONException e) {
                        Logger.logError("Save User Data | Create Records Json | " + e.getMessage());
                    }
                }
            }

            return recordsJson;
        }

        /**
         * Reads the file back through the user directory and compares the text with the string
         * that was meant to be written.
         */
        private boolean verifyWrite(String savedData, String fileName) {
            return savedData.equals(DataManager.userDirectory().readText(FileUtils.joinPaths(DataManager.userDirectory().getDataRoot(), fileName)));
        }

        /**
         * Verification sits in finally, so a mismatch is logged even when the write throws. The
         * exception still propagates after the check.
         */
        private void writeDataAndVerify(String inputStr, String fileName) {
            try {
                writeDataToFile(inputStr, fileName);
            }
            finally {
                if (!verifyWrite(inputStr, fileName)) {
                    Logger.logError("Saving User Data | Data written does not match input");
                }
            }
        }

        /**
         * Deletes any existing file first, so the new text fully replaces the old contents rather
         * than mixing with them.
         */
        private void writeDataToFile(String inputStr, String fileName)
        {
            String filePath = FileUtils.joinPaths(DataManager.userDirectory().getDataRoot(), fileName);
            File file = new File(filePath);
            if (file.exists())
            {
                file.delete();
            }
            FileUtils.writeStringToFile(inputStr, filePath);
        }

        /**
         * Writes records.json and then collections.json on whichever thread calls this method.
         */
        void saveUserData()
        {
            writeDataAndVerify(recordsJson.toString(), "records.json");
            writeDataAndVerify(collectionsJson.toString(), "collections.json");
        }

        /**
         * AsyncTask entry point, which moves the save off the calling thread.
         */
        @Override
        protected Void doInBackground(Void... voids)
        {
            saveUserData();
            return null;
        }
    }

    /**
     * The records dictionary must be non-null, or a JSONException is thrown; collectionsJson is
     * passed to the loader unchecked. Records are parsed before relations, and relations before
     * collections, because each step reads the results of the one before.
     */
    public Database(Schema schema, JSONObject recordsJson, JSONArray collectionsJson) throws JSONException, IncorrectPrimitiveType, InvalidPrimitive, CorruptPrimitive
    {
        mSchema = schema;

        if (null == recordsJson)
        {
            throw new JSONException("Records dictionary not found");
        }

        // Every schema entity gets a map, even when the JSON has no array for it. After
        // construction, mRecords therefore has a key for every schema entity.
        for (Map.Entry<String, Entity> entry : mSchema.getEntities().entrySet())
        {
            String name = entry.getKey();
            Entity entity = entry.getValue();

            LinkedHashMap<RecordIdentifier, Record> records = new LinkedHashMap<>();

            JSONArray recordsArray = recordsJson.optJSONArray(name);

            if ((null != recordsArray) && (recordsArray.length() > 0))
            {
                int len = recordsArray.length();
                for (int index = 0; index < len; index++)
                {
                    JSONObject recordJson = recordsArray.getJSONObject(index);

                    Record record = new Record(entity, recordJson);

                    // put returns the value it replaced, so a non-null result means two entries in
                    // this entity share an identifier, and the whole load fails.
                    if (null != records.put(record.getIdentifier(), record))
                    {
                        throw new JSONException("Duplicate record found: " + record.getIdentifier());
                    }
                }
            }
            else
            {
                Log.v(TAG, "WARNING: Could not find any records for: " + name);
            }
            mRecords.put(name, records);
        }
        
        // Relationship data is loaded only after all entities and attributes are loaded

        for (String entityName : mSchema.getEntities().keySet())
        {
            // This pass runs only after every entity's map is filled, because a record may
            // reference records of any entity through this database.
            LinkedHashMap<RecordIdentifier, Record> records = mRecords.get(entityName);

            if (null != records)
            {
                for (RecordIdentifier identifier : records.keySet())
                {
                    Record record = records.get(identifier);
                    record.loadRelationsFirstPass(this);
                }
            }
        }

        // Collection data is parsed from the raw array before CollectionFactory builds the
        // collections, which can look up records through this database.
        Map collectionData = RecordCollectionLoader.loadCollectionData(collectionsJson);

        // collections can be loaded once all records are loaded, and first pass of relationships are completed
        mCollections = CollectionFactory.create(this, mSchema.getCollectionDefinitions(), collectionData);
        Log.v(TAG, "loadCollections done");
    }

    /**
     * Resolves a JSON reference holding an optional source and an id under idKey to a record of
     * entityName already in mRecords. With a source, only that source is searched. Without one,
     * Global is tried before User, so a global and a user record with the same id resolve to the
     * global one. Returns null for an unknown entity or when nothing matches.
     */
    private Record getRecordForLoad(String entityName, JSONObject reference, String idKey) {
        Log.v(TAG, "getRecordForLoad entityName: " + entityName + " reference: " + reference);
        if (!mRecords.containsKey(entityName)) {
            return null;
        }

        LinkedHashMap<RecordIdentifier, Record> records = mRecords.get(entityName);
        // A null source sends the lookup through the Global-then-User fallback below.
        RecordIdentifier.Source source = RecordIdentifier.Source.fromString(reference.optString("source"));
        if (source != null) {
            return getRecordFromRecordSet(reference, idKey, source, records);
        }
        else {
            // try and match any user or global only records
            Record record;
            record = getRecordFromRecordSet(reference, idKey, RecordIdentifier.Source.Global, records);
            if (record != null) {
                return record;
            }
            record = getRecordFromRecordSet(reference, idKey, RecordIdentifier.Source.User, records);
            return record;
        }
    }

    /**
     * The parameter named global is simply the source to match, whichever source the caller
     * passes. A JSONException while reading the id is logged and treated as not found.
     */
    private Record getRecordFromRecordSet(JSONObject reference, String idKey, RecordIdentifier.Source global, LinkedHashMap<RecordIdentifier, Record> records) {
        try {
            RecordIdentifier identifier = new RecordIdentifier(RecordIdentifier.IDType.fromJsonWithKey(reference, idKey), global);
            if (records.containsKey(identifier)) {
                return records.get(identifier);
            }
        } catch (JSONException e) {
            Logger.logError("GetRecordForLoad" + e.getMessage());
        }
        return null;
    }

    /**
     * Each call cancels any pending timer and schedules a new save after MINIMUM_SAVE_DELAY. Five
     * calls 200 ms apart therefore produce one write, about one second after the last call,
     * holding the data as it was at that last call.
     */
    void executeSaveData()
    {
        if (minimumTimer != null) {
            minimumTimer.cancel();
            minimumTimer = null;
        }

        // Builds the snapshot here, before the delay, so the timer thread only starts the task.
        final SaveDataAsync saveTask = new SaveDataAsync(mRecords, mCollections);
        minimumTimer = new Timer();
        minimumTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The snapshot JSON is built on the calling thread when executeSaveData is called,
                // not on the timer thread.
                saveTask.execute();
            }
        }, MINIMUM_SAVE_DELAY);
    }
    /**
     * Synchronous save on the calling thread with no debounce. It does not touch minimumTimer, so
     * an already scheduled debounced save still runs later.
     */
    void executeSaveDataImmediately()
    {
        new SaveDataAsync(mRecords, mCollections).saveUserData();
    }

    /**
     * Returns null for names with no collection.
     */
    public RecordCollection getCollection(String collectionName)
    {
        return mCollections.get(collectionName);
    }

    public Entity getEntity(String entityName)
    {
        return mSchema.getEntity(entityName);
    }

    /**
     * Matches only on the inner IDType and ignores the source, using a linear scan in insertion
     * order. If a global and a user record share an id, the one inserted earlier is returned.
     * Calls that pass a RecordIdentifier use the exact-match overload at the end of the class
     * instead.
     */
    @Deprecated
    public Record getRecord(String entityName, RecordIdentifier.IDType identifier)
    {
        HashMap<RecordIdentifier, Record> records = mRecords.get(entityName);
        Set<RecordIdentifier> keys = records.keySet();
        for (RecordIdentifier key : keys) {
            if (key.getIdentifier().equals(identifier)) {
                return records.get(key);
            }
        }
        return null;
    }

    /**
     * Returns the live map, not a copy, and null for an entity without a map.
     */
    public LinkedHashMap<RecordIdentifier, Record> getRecords(String entityName)
    {
        return mRecords.get(entityName);
    }

    /**
     * Returns a live view of the entity's records in insertion order.
     */
    public Collection<Record> getRecordsCollection(String entityName)
    {
        return mRecords.get(entityName).values();
    }

    /**
     * Parses user records, each tagged Source.User, into mRecords, and then deletes stale files.
     * It resolves the records' relations only after every entity's records have been inserted, so
     * references across entities, or to records later in the JSON, can be found. User collections
     * are filled last, because they look records up by id.
     */
    public void loadUserData(JSONObject recordsJson, JSONObject collectionsJson) throws JSONException {
        if (recordsJson != null) {
            // Starts from every entry in the user directory except the saved data files; any entry
            // not referenced by a loaded FileData attribute is deleted recursively after parsing.
            File directory = new File(DataManager.userDirectory().getDataRoot());
            // java.io.File.list returns null when the root is not a readable directory; staleFiles
            // then stays empty and nothing is deleted.
            String[] staleFileList = directory.list();
            ArrayList<String> staleFiles = new ArrayList<>();
            if (staleFileList != null) {
                staleFiles = new ArrayList<>(Arrays.asList(staleFileList));
            }
            // The two saved data files are never treated as stale.
            staleFiles.remove("records.json");
            staleFiles.remove("collections.json");

            String entityName;
            JSONArray entityRecordsJson;

            List<LoadedRecord> loadedRecords = new ArrayList<>();

            Iterator<String> iterator = recordsJson.keys();

            while (iterator.hasNext()) {
                entityName = iterator.next();
                // JSON keys that name no schema entity are skipped.
                Entity entity = mSchema.getEntity(entityName);
                if (entity == null) {
                    continue;
                }

                // getJSONArray throws when the value is not an array, which ends the whole load
                // with a JSONException.
                entityRecordsJson = recordsJson.getJSONArray(entityName);
                if (entityRecordsJson == null || entityRecordsJson.length() == 0) {
                    continue;
                }

                ArrayList<Record> entityRecords = new ArrayList<>(entityRecordsJson.length());

                for (int i = 0; i < entityRecordsJson.length(); i++) {
                    JSONObject recordJson = entityRecordsJson.getJSONObject(i);

                    RecordIdentifier.IDType idType = RecordIdentifier.IDType.fromJson(recordJson);
                    RecordIdentifier identifier = new RecordIdentifier(idType, RecordIdentifier.Source.User);
                    // The schema is told of each user identifier before that record is built.
                    mSchema.loadedUserIdentifier(entity, identifier);

                    HashMap<String, Type.Data> attributes = new HashMap<>();

                    for (Map.Entry<String, Attribute> entry : entity.getAttributes().entrySet()) {
                        String name = entry.getKey();
                        Attribute attribute = entry.getValue();

                        Object primitiveObj = recordJson.opt(name);
                        Type.Data data = null; // needed for fall back if exception encountered
                        // A missing value and a value that fails conversion both leave data null.
                        // The null is still stored, so every schema attribute has a key in
                        // attributes.
                        if (null != primitiveObj) {
                            try {
                                if (false) throw (InvalidPrimitive) null; // fromObject throws it undeclared
                                data = (Type.Data) attribute.getDataType().withPrimitive(PrimitiveWrapper.fromObject(primitiveObj));
                            } catch (IncorrectPrimitiveType | InvalidPrimitive | CorruptPrimitive e ) {
                                Logger.logException(new JSONException("Cannot create attribute: " + name + " with primitive value: " + primitiveObj));
                            }
                        }
                        // instanceof is false for null, so attributes that were missing or failed
                        // conversion never protect a file.
                        if (data instanceof FileData) {
                            String uri = ((FileData) data).getFileName();
                            if (uri != null) {
                                // A file referenced by any user record is kept. Only top-level
                                // directory entry names are compared, since staleFiles comes from
                                // list() on the root.
                                staleFiles.remove(uri);
                            }
                        }

                        attributes.put(name, data);
                    }

                    Record record = new Record(entity, identifier, attributes);

                    loadedRecords.add(new LoadedRecord(record, recordJson));
                    entityRecords.add(record);
                }

                // Records are put into the existing map. Those with an identifier already present
                // replace that entry in place, and new ones are appended at the end of the order.
                if (mRecords.containsKey(entityName)) {
                    LinkedHashMap<RecordIdentifier, Record> loadedEntityRecords = mRecords.get(entityName);
                    for (Record record : entityRecords) {
                        loadedEntityRecords.put(record.getIdentifier(), record);
                    }
                }
                else {
                    // if first records of this type there wont be an existing mRecords entry so create one
                    LinkedHashMap<RecordIdentifier, Record> loadedEntityRecords = new LinkedHashMap<>();
                    for (Record record : entityRecords) {
                        loadedEntityRecords.put(record.getIdentifier(), record);
                    }
                    mRecords.put(entityName, loadedEntityRecords);
                }
            }

            // Deletion waits until every entity has been parsed, so every referenced file is known
            // first. For example, with entries records.json, a.png and b.png and only a.png
            // referenced, b.png is deleted recursively.
            for (String staleFile : staleFiles) {
                FileUtils.deleteRecursively(new File(FileUtils.joinPaths(DataManager.userDirectory().getDataRoot(), staleFile)));
            }

            // Second pass: all user records now exist in mRecords, so references between them
            // resolve regardless of their order in the JSON.
            for (LoadedRecord loadedRecord : loadedRecords) {
                // A fresh Relations is built per record from the entity's relation definitions and
                // then passed to modifyRelations.
                Relations relations = new Relations(loadedRecord.record.getEntity().getRelations());

                for (Map.Entry<String, Relation> entry : loadedRecord.record.getEntity().getRelations().entrySet()) {
                    String relationName = entry.getKey();
                    Relation relation = entry.getValue();
                    Entity relatedEntity = relation.getEntity();
                    if (relation.isMany()) {
                        // A to-many relation that is missing or not an array in the JSON is
                        // skipped.
                        JSONArray refArray = loadedRecord.recordData.optJSONArray(relationName);
                        if (refArray == null) {
                            continue;
                        }
                        LinkedHashSet<Record> records = new LinkedHashSet<>();

                        for (int i = 0; i < refArray.length(); i++) {
                            // To-many references use the id key "id", and each is searched with
                            // the source rules of getRecordForLoad.
                            Record relatedRecord = getRecordForLoad(relatedEntity.getName(), refArray.getJSONObject(i), "id");
                            records.add(relatedRecord);
                        }

                        relations.setMany(relationName, records);
                    } else {
                        // A to-one relation is set only when the JSON holds an object for it.
                        JSONObject refObj = loadedRecord.recordData.optJSONObject(relationName);
                        if (refObj != null) {
                            Record record = getRecordForLoad(relatedEntity.getName(), refObj,
                                    "id");
                            relations.setSingle(relationName, record);
                        }
                    }
                }

                loadedRecord.record.modifyRelations(relations);
            }
        }
        else {
            Log.v(TAG, "loadUserData(), no user data found");
        }

        if (collectionsJson == null) {
            Log.v(TAG, "loadUserData(), no collections data found");
        }
        else
        {
            Iterator<String> iterator = collectionsJson.keys();
            while (iterator.hasNext()) {
                String entityName = iterator.next();
                // Each key is looked up in mCollections, so it acts as a collection name whatever
                // the variable is called. A non-array value makes getJSONArray throw.
                JSONArray entityCollectionsJson = collectionsJson.getJSONArray(entityName);

                RecordCollection recordCollection = mCollections.get(entityName);

                // Keys that name no collection, or a collection that is not a
                // UserRecordCollection, are ignored.
                if (recordCollection instanceof UserRecordCollection) {
                    UserRecordCollection userRecordCollection = (UserRecordCollection) recordCollection;
                    ArrayList<Record> collection = new ArrayList<>();
                    for (int i = 0; i < entityCollectionsJson.length(); i++) {
                        // Collection items carry their id under "_id" instead of "id". Items that
                        // resolve to no record are dropped.
                        Record record = getRecordForLoad(userRecordCollection.getEntity().getName(), entityCollectionsJson.getJSONObject(i), "_id");
                        if (record != null) {
                            collection.add(record);
                        }
                    }
                    // setAll is given the whole resolved list, so the collection ends up holding
                    // only the saved items, in their saved order.
                    userRecordCollection.setAll(collection);
                }
            }
        }

        Log.v(TAG, "loadUserData complete");
    }

    /**
     * Runs in three stages. For each entity, global records are diffed and inserted, deleted or
     * updated, and the order is matched to the other database. Relations of global records are
     * then rebuilt against this database's objects, and update triggers fire. Finally, static
     * collections are added, dropped or refilled. User records are never inserted or deleted here,
     * but their position in the order can change.
     */
    public void mergeDatabases(Database database)
    {
        // Identity comparison: both databases must share the same Schema instance, not merely an
        // equal one.
        if (mSchema != database.mSchema)
        {
            throw new RuntimeException("Multiple Schemas!");
        }
        List<Entity> entitiesToApplyUpdates = new ArrayList<>();

        for (Map.Entry<String, Entity> entry : mSchema.getEntities().entrySet())
        {
            String entityName = entry.getKey();
            Entity entity = entry.getValue();

            // Only Global identifiers take part in the diff, so user records are never inserted,
            // deleted or updated by a merge.
            Set<RecordIdentifier> previousRecordIdentifiers = new LinkedHashSet<>();
            HashMap<RecordIdentifier, Record> previousRecords = getRecords(entityName);
            if (previousRecords != null) {
                for (RecordIdentifier recordIdentifier : previousRecords.keySet()) {
                    if (recordIdentifier.getSource() == RecordIdentifier.Source.Global) {
                        previousRecordIdentifiers.add(recordIdentifier);
                    }
                }
            }

            Set<RecordIdentifier> newRecordIdentifiers = new LinkedHashSet<>();
            HashMap<RecordIdentifier, Record> newRecords = database.getRecords(entityName);
            if (newRecords != null) {
                for (RecordIdentifier recordIdentifier : newRecords.keySet()) {
                    if (recordIdentifier.getSource() == RecordIdentifier.Source.Global) {
                        newRecordIdentifiers.add(recordIdentifier);
                    }
                }
            }

            // Set arithmetic on identifiers. For example, previous {a,b,c} and new {b,c,d} give
            // inserted [d], deleted [a] and updated [b,c].
            List<RecordIdentifier> insertedRecordIdentifiers = new ArrayList<>(newRecordIdentifiers);
            insertedRecordIdentifiers.removeAll(previousRecordIdentifiers);

            List<RecordIdentifier> deletedRecordIdentifiers = new ArrayList<>(previousRecordIdentifiers);
            deletedRecordIdentifiers.removeAll(newRecordIdentifiers);

            List<RecordIdentifier> updatedRecordIdentifiers = new ArrayList<>(previousRecordIdentifiers);
            updatedRecordIdentifiers.retainAll(newRecordIdentifiers);

            // Insert Remote Records (that were not previously in the set)

            for (RecordIdentifier insertedRecordIdentifier : insertedRecordIdentifiers) {
                // The RecordIdentifier argument picks the exact-match getRecord, so the lookup
                // matches the source as well as the id.
                Record newRecord = database.getRecord(entityName, insertedRecordIdentifier);
                if (newRecord == null) {
                    // impossible
                    continue;
                }
                // Builds a new Record for this database from the other record's attributes,
                // instead of inserting the other database's object. Its relations are filled in by
                // the relation pass below.
                setRecord(entityName, new Record(entity, insertedRecordIdentifier,
                        newRecord.getAttributes(CoordinateFormat.INSTANCE)));
            }

            // Delete Remote Records (that are no longer included in the set)

            for (RecordIdentifier deletedRecordIdentifier : deletedRecordIdentifiers) {
                // removeRecord also clears the removed record's relations and notifies the
                // JavaScript environment.
                removeRecord(entityName, deletedRecordIdentifier);
            }

            // Update Remote Records (that exist in both sets)

            for (RecordIdentifier updatedRecordIdentifier : updatedRecordIdentifiers) {
                Record newRecord = database.getRecord(entityName, updatedRecordIdentifier);
                if (newRecord == null) {
                    // impossible
                    continue;
                }
                Record record = getRecord(entityName, updatedRecordIdentifier);
                if (record == null) {
                    // impossible
                    continue;
                }
                // Updated in place, so anything already holding this Record object sees the new
                // attributes.
                record.setAttributes(newRecord.getAttributes(CoordinateFormat.INSTANCE));
            }

            // The constructor gives every schema entity a map, so both lookups find one here.
            LinkedHashMap<RecordIdentifier, Record> currentRecords = mRecords.get(entityName);
            LinkedList<RecordIdentifier> keys = new LinkedList<>(database.mRecords.get(entityName).keySet());
            // The key sets are compared as ordered lists, because LinkedHashMap key sets are equal
            // regardless of order.
            if (!(new LinkedList<>(currentRecords.keySet())).equals(keys)) {
                LinkedList<Map.Entry<RecordIdentifier, Record>> list = new LinkedList<>(currentRecords.entrySet());
                // Sorts by position in the other database's order. Keys it lacks, such as user
                // records, get index -1 and move to the front, and the stable sort keeps their
                // relative order. For example, current [u1, g2, g1] with other [g1, g2] gives
                // indices -1, 1, 0, and the result is [u1, g1, g2].
                Collections.sort(list, (recordIdentifierRecordEntry1, recordIdentifierRecordEntry2) -> {
                            int keyIndex1 = keys.indexOf(recordIdentifierRecordEntry1.getKey());
                            int keyIndex2 = keys.indexOf(recordIdentifierRecordEntry2.getKey());
                            if (keyIndex1 > keyIndex2) {
                                return 1;
                            } else if (keyIndex1 < keyIndex2) {
                                return -1;
                            }
                            return 0;
                        });
                // The map is cleared and refilled because a LinkedHashMap keeps insertion order
                // and has no reorder operation.
                currentRecords.clear();
                for (Map.Entry<RecordIdentifier, Record> entry1 : list) {
                    currentRecords.put(entry1.getKey(), entry1.getValue());
                }
            }
            else if (insertedRecordIdentifiers.size() <= 0 && deletedRecordIdentifiers.size() <= 0) {
                // if the order, insertions and removals haven't changed...
                continue;
            }

            // An entity is queued when its order changed or any record was inserted or deleted.
            // Attribute-only updates alone do not queue it.
            entitiesToApplyUpdates.add(entity);
        }

        // set up the relations

        for (Map.Entry<String, Entity> entry : mSchema.getEntities().entrySet())
        {
            String entityName = entry.getKey();
            Entity entity = entry.getValue();

            // This pass runs after every entity's records have been merged, so related records of
            // any entity already exist in this database.
            LinkedHashMap<RecordIdentifier, Record> records = getRecords(entityName);
            if (records == null)
            {
                continue;
            }

            for (Map.Entry<RecordIdentifier, Record> recordEntry : records.entrySet())
            {
                RecordIdentifier key = recordEntry.getKey();
                Record record = recordEntry.getValue();

                // Only global records are rebuilt. User records keep their relations as they are.
                if(key.getSource() != RecordIdentifier.Source.Global) {
                    continue;
                }

                // Global records with no counterpart in the other database, such as user-named
                // duplicates, keep their current relations.
                Record newRecord = database.getRecord(entityName, key);
                if (newRecord == null) {
                    continue;
                }

                Relations relations = new Relations(entity.getRelations());

                for (Map.Entry<String, Relation> relationEntry : entity.getRelations().entrySet()) {
                    String relationName = relationEntry.getKey();
                    Relation newRelation = relationEntry.getValue();

                    if (newRelation.isMany()) {
                        // previous
                        Set<RecordIdentifier> previousRelationIdentifiers = new LinkedHashSet<>();
                        // The target identifiers come from the other database's record. Only
                        // global ones are kept here; user targets come from this database below.
                        for (RecordIdentifier previousRelationIdentifier : newRecord.getRelationIdentifiers(relationName, new UpdatableSet())) {
                            if (previousRelationIdentifier.getSource() == RecordIdentifier.Source.Global) {
                                previousRelationIdentifiers.add(previousRelationIdentifier);
                            }
                        }

                        // keep the user records already related
                        LinkedHashSet<Record> newRelations = new LinkedHashSet<>();
                        // User records this record already points to are kept. Global targets from
                        // the old relation are dropped and rebuilt from the new identifiers.
                        Collection<Record> userRecordRelations = record.getRelations(relationName, new UpdatableSet());
                        if (userRecordRelations != null) {
                            for (Record userRecordRelation : userRecordRelations) {
                                if (userRecordRelation.getIdentifier().getSource() == RecordIdentifier.Source.User) {
                                    newRelations.add(userRecordRelation);
                                }
                            }
                        }

                        // Update the Related Records
                        for (RecordIdentifier previousRelationIdentifier : previousRelationIdentifiers) {
                            // Targets are resolved in this database, so relations point to this
                            // database's objects and not to the other database's.
                            Record newRelationRecord = getRecord(newRelation.getEntity().getName(), previousRelationIdentifier);
                            if (newRelationRecord != null) {
                                newRelations.add(newRelationRecord);
                            }
                            else {
                                Log.d("Database", "null newRelationRecord: " + newRelation.getEntity().getName() + ", id: " + previousRelationIdentifier);
                            }
                        }

                        relations.setMany(relationName, newRelations);
                    } else {
                        RecordIdentifier relationRecordIdentifier = null;

                        // For a to-one relation, a global target from the other database takes
                        // precedence over an existing user target.
                        RecordIdentifier previousRelationIdentifier = newRecord.getRelationIdentifier(relationName, new UpdatableSet());
                        if (previousRelationIdentifier != null) {
                            if (previousRelationIdentifier.getSource() == RecordIdentifier.Source.Global) {
                                relationRecordIdentifier = previousRelationIdentifier;
                            }
                        }

                        Record newRelationRecord = null;
                        Record userRecordRelation = record.getRelationSingle(relationName, new UpdatableSet());
                        if (userRecordRelation != null) {
                            if (userRecordRelation.getIdentifier().getSource() == RecordIdentifier.Source.User) {
                                newRelationRecord = userRecordRelation;
                            }
                        }

                        // When no global target is given, or the global target cannot be found
                        // here, the existing user target is kept. Otherwise the relation becomes
                        // null.
                        if (relationRecordIdentifier != null) {
                            Record relatedRecord = getRecord(newRelation.getEntity().getName(), relationRecordIdentifier);
                            if (relatedRecord != null) {
                                newRelationRecord = relatedRecord;
                            }
                            else {
                                Log.d("Database", "null newRelationRecord: " + newRelation.getEntity().getName() + ", id: " + relationRecordIdentifier);
                            }
                        }
                        relations.setSingle(relationName, newRelationRecord);
                    }
                }

                record.modifyRelations(relations);
            }
        }

        // Triggers fire only after records and relations have both been updated, so listeners
        // never see half-merged data.
        for (Entity entity : entitiesToApplyUpdates) {
            entity.getUpdateManager().triggerUpdate();
        }

        // -- Collections --
        // remove old collections
        // replace old collections with new ones
        // add new collections

        Set<String> originalStaticCollectionNames = new HashSet<>();
        // Only static collections are merged. User collections are not touched.
        for (Map.Entry<String, RecordCollection> entry : mCollections.entrySet()) {
            if (entry.getValue() instanceof StaticRecordCollection) {
                originalStaticCollectionNames.add(entry.getKey());
            }
        }

        Set<String> newStaticCollectionNames = new HashSet<>();
        for (Map.Entry<String, RecordCollection> entry : database.mCollections.entrySet()) {
            if (entry.getValue() instanceof StaticRecordCollection) {
                newStaticCollectionNames.add(entry.getKey());
            }
        }

        Set<String> insertedCollectionNames = new HashSet<>(newStaticCollectionNames);
        insertedCollectionNames.removeAll(originalStaticCollectionNames);

        Set<String> deletedCollectionNames = new HashSet<>(originalStaticCollectionNames);
        deletedCollectionNames.removeAll(newStaticCollectionNames);

        Set<String> updatedCollectionNames = new HashSet<>(originalStaticCollectionNames);
        updatedCollectionNames.retainAll(newStaticCollectionNames);


        // Insert Collections

        for (String insertedCollectionName : insertedCollectionNames) {
            RecordCollection collection = database.mCollections.get(insertedCollectionName);
            if (collection instanceof StaticRecordCollection) {
                StaticRecordCollection staticRecordCollection = (StaticRecordCollection) collection;
                Set<Record> records = new LinkedHashSet<>();
                for (Record staticRecord : staticRecordCollection.getValues()) {
                    Record record = getRecord(staticRecord.getEntity().getName(), staticRecord.getIdentifier());
                    if (record != null) {
                        records.add(record);
                    }
                }
                // The new collection holds this database's records, found by exact identifier.
                // Missing ones are dropped, and the LinkedHashSet removes duplicates while keeping
                // the first position.
                StaticRecordCollection newCollection = new StaticRecordCollection(staticRecordCollection.getEntity(), new ArrayList<Record>(records));
                mCollections.put(insertedCollectionName, newCollection);
            }
        }

        // Delete Collections

        for (String deletedCollectionName : deletedCollectionNames) {
            // Drops static collections that the other database no longer has.
            mCollections.remove(deletedCollectionName);
        }

        // Update Collections

        for (String updatedCollectionName : updatedCollectionNames) {
            RecordCollection collection = database.mCollections.get(updatedCollectionName);
            RecordCollection originalRecordCollection = mCollections.get(updatedCollectionName);
            if ((collection instanceof StaticRecordCollection) && (originalRecordCollection instanceof StaticRecordCollection)) {
                StaticRecordCollection staticRecordCollection = (StaticRecordCollection) collection;
                StaticRecordCollection originalStaticRecordCollection = (StaticRecordCollection) originalRecordCollection;
                Set<Record> records = new LinkedHashSet<>();
                for (Record newStaticRecord : staticRecordCollection.getValues()) {
                    Record record = getRecord(newStaticRecord.getEntity().getName(), newStaticRecord.getIdentifier());
                    if (record != null) {
                        records.add(record);
                    }
                }
                // The existing collection object is refilled instead of replaced, so code holding
                // a reference to it sees the new contents.
                originalStaticRecordCollection.setAll(records);
            }
        }
    }

    /**
     * Returns true only when a record was actually removed. That record's relations are cleared,
     * and the JavaScript environment is notified of the delete.
     */
    public boolean removeRecord(String entityName, RecordIdentifier recordIdentifier)
    {
        if (!mRecords.containsKey(entityName)) {
            return false;
        }

        if (mRecords.get(entityName).containsKey(recordIdentifier)) {
            mRecords.get(entityName).remove(recordIdentifier).removeAllRelations();
            JavaScriptEnvironment.getInstance().notifyRecordDelete(entityName, recordIdentifier);
            return true;
        }
        return false;
    }

    /**
     * Does nothing when the entity has no map. An existing record with the same identifier is
     * removed first, which clears its relations and sends a delete notification. The new record is
     * therefore appended at the end of the order instead of taking the old position.
     */
    public void setRecord(String entityName, Record record)
    {
        if (mRecords.get(entityName) != null) {
            removeRecord(entityName, record.getIdentifier());
            mRecords.get(entityName).put(record.getIdentifier(), record);
        }
    }

    /**
     * Replaces the entity's whole map without any removal notifications or relation changes.
     */
    public void setRecords(String entityName, LinkedHashMap<RecordIdentifier, Record> records)
    {
        mRecords.put(entityName, records);
    }

    /**
     * Exact lookup on the full identifier, source included. Returns null for an unknown entity or
     * identifier.
     */
    public Record getRecord(String entityName, RecordIdentifier recordIdentifier) {
        HashMap<RecordIdentifier, Record> recordsMap = mRecords.get(entityName);
        if (recordsMap != null) {
            return recordsMap.get(recordIdentifier);
        }
        return null;
    }
}
