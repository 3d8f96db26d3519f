/*
 * Applies a batch of record changes sent from JavaScript to the user data held by the application
 * schema, and returns the identifiers it used. execute runs three phases in a fixed order: it
 * merges records per entity (updateEntities, which calls mergeRecord and then updateRelations),
 * deletes records, and then inserts or replaces records in user collections. Afterwards it saves
 * the user data once and triggers an update for each entity collected as changed. A shared map
 * from entity to a list of RelationData pairs each merged record with its source JavaScript
 * object. Later steps use that map to resolve references to records of the same batch by their
 * position.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.scream.schema.Attribute;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.scream.schema.Relation;
import cynelia.com.occasio.scream.schema.collections.RecordCollection;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;

import datatypes.DataTypeRegistry;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the payload keys "entities", "deleteEntities" and "collections". Each key is optional, and
 * each one is handled only when it is present.
 */
public class RecordSync extends JavaScriptBridge {
    public static final String TAG = "RecordSync";
    public static final String TYPE = "record_sync";

    @Override
    public JavaScriptValue execute(JavaScriptValue value) throws JavaScriptBridgeException {
        // Collects entities whose records were created, deleted or used as relation targets. The
        // set makes each entity fire once, after saving.
        HashSet<Entity> changedEntities = new HashSet<>();
        // For each entity, holds the merged records in the same order as that entity's "records"
        // array. "index" references are resolved against these positions.
        HashMap<Entity, List<RelationData>> syncRecordRelationData = new HashMap<>();
        HashMap<String, JavaScriptValue> returnData = new HashMap<>();

        // first, sync all entities.
        if (value.hasProperty("entities")) {
            // Returns null when the entity phase fails with CorruptPrimitive, so the delete,
            // collection and save steps are skipped. Records already passed to setRecord are not
            // saved here. A JavaScriptBridgeException from a duplicate insert id is not caught and
            // leaves execute.
            JavaScriptValue[] entities = null;
            try {
                entities = JavaScriptUtils.getArray(value, "entities");
                Map<String, JavaScriptValue> identifiers = updateEntities(entities, changedEntities, syncRecordRelationData);
                // The map under "identifiers" holds the ids in the same order as each entity's
                // input records. For example, {"Task": [id of records[0], id of records[1]]}.
                returnData.put("identifiers", JavaScriptValueFactory.create(identifiers));
            } catch (CorruptPrimitive e) {
                e.printStackTrace();
                return null;
            }
        }

        // second, delete any entities specified.
        JavaScriptValue[] deletePayloads = value.hasProperty("deleteEntities") ? JavaScriptUtils.getArray(value, "deleteEntities") : null;
        deleteEntities(deletePayloads, changedEntities);

        // third, sync any changes to the collections.
        JavaScriptValue[] collections = value.hasProperty("collections") ? JavaScriptUtils.getArray(value, "collections") : null;
        syncCollections(collections, syncRecordRelationData);

        // save to scream file.
        BaseOccasioApplication.getSchema().saveUserData();

        for (Entity entity : changedEntities) {
            entity.getUpdateManager().triggerUpdate();
        }

        // The result holds "identifiers" only when "entities" was given. Otherwise the map is
        // empty.
        return JavaScriptValueFactory.create(returnData);
    }

    /**
     * For each payload, a CorruptPrimitive stops the remaining payloads, while the earlier ones
     * stay applied. Causes include a collection that is not user-editable and a bad reference type
     * or index.
     */
    private static void syncCollections(JavaScriptValue[] collections, Map<Entity, List<RelationData>> recordData) {
        if (collections == null || collections.length == 0) {
            return;
        }
        try {
            for (JavaScriptValue value : collections) {
                String collectionName = JavaScriptUtils.getString(value, "collection");
                RecordCollection collection = BaseOccasioApplication.getSchema().getCollection(collectionName);
                if (!(collection instanceof UserRecordCollection)) {
                    throw new CorruptPrimitive();
                }

                UserRecordCollection userCollection = (UserRecordCollection) collection;

                // When "insert" and "replace" both appear in one payload, the insert runs first
                // and setAll then overwrites it, so the replacement determines the final contents.
                if (value.hasProperty("insert")) {
                    JavaScriptValue[] ids = JavaScriptUtils.getArray(value, "insert");
                    List<Record> insertIDs = getRecords(recordData, userCollection.getEntity(), ids);
                    userCollection.addAll(insertIDs);
                }

                if (value.hasProperty("replace")) {
                    JavaScriptValue[] ids = JavaScriptUtils.getArray(value, "replace");
                    List<Record> replaceIDs = getRecords(recordData, userCollection.getEntity(), ids);
                    userCollection.setAll(replaceIDs);
                }
            }
        } catch (CorruptPrimitive e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list for null values. References whose stored record cannot be found raise
     * InvalidPrimitive and are logged and dropped, so the list can be shorter than the input.
     * CorruptPrimitive propagates to the caller.
     */
    private static List<Record> getRecords(Map<Entity, List<RelationData>> syncRecordRelationData, final Entity entity, JavaScriptValue[] values)
            throws CorruptPrimitive {
        List<Record> IDs = new ArrayList<Record>();
        if (values != null) {
            for (JavaScriptValue identifier : values) {
                try {
                    Record record = getRecord(identifier, entity, syncRecordRelationData);
                    IDs.add(record);
                } catch (Creator.InvalidPrimitive e) {
                    e.printStackTrace();
                }
            }
        }
        return IDs;
    }

    /**
     * Returns false only when there is nothing to delete, and true otherwise, even after an
     * exception. An unknown entity name ends the loop through the catch-all handler, and the
     * deletions already made remain.
     */
    private boolean deleteEntities(JavaScriptValue[] deletePayloads, Set<Entity> changedEntities) {
        try {
            if (deletePayloads == null || deletePayloads.length == 0) return false;

            for (JavaScriptValue payload : deletePayloads) {
                String entityName = JavaScriptUtils.getString(payload, "entity");
                Entity entity = BaseOccasioApplication.getSchema().getEntity(entityName);
                if (entity == null) {
                    throw new CorruptPrimitive();
                }

                JavaScriptValue[] records = JavaScriptUtils.getArray(payload, "records");
                if (records != null) {
                    for (JavaScriptValue record : records) {
                        // The entity is marked changed only when removeRecord reports that a
                        // record was removed.
                        if (deleteRecord(entity, record)) {
                            changedEntities.add(entity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Resolves one record reference. An "existing" reference is looked up in the schema by id and
     * source. An "index" reference takes a position in this batch's list for the entity. A missing
     * or unknown type throws CorruptPrimitive.
     */
    private static Record getRecord(JavaScriptValue recordData, Entity entity,
                                    Map<Entity, List<RelationData>> syncRecordRelationData) throws Creator.InvalidPrimitive, CorruptPrimitive {
        String objType = JavaScriptUtils.getString(recordData, "type");
        // A null type is mapped to the empty string because a switch on a null String throws
        // NullPointerException. The empty string falls to the default case.
        switch(objType == null ? "" : objType){
            case "existing": {
                Record record = null;
                JavaScriptValue id = JavaScriptUtils.getJSValue(recordData, "id");

                String sourceString = JavaScriptUtils.getString(recordData, "source");
                // A source string that fromString cannot map is treated as corrupt input rather
                // than as a missing record.
                RecordIdentifier.Source source = RecordIdentifier.Source.fromString(sourceString);
                if (source == null) {
                    throw new CorruptPrimitive();
                }

                RecordIdentifier.IDType idType = RecordIdentifier.IDType.fromJavaScriptValue(id);
                RecordIdentifier recordIdentifier = new RecordIdentifier(idType, source);

                record = BaseOccasioApplication.getSchema().getRecord(entity.getName(), recordIdentifier);

                // A well-formed id with no matching record throws InvalidPrimitive, which callers
                // log before skipping the reference.
                if (record == null) {
                    throw new Creator.InvalidPrimitive();
                }
                return (record);
            }
            case "index": {
                int index2 = JavaScriptUtils.getNumber(recordData, "index").intValue();
                // Rejects an index outside the list for the entity. For example, index 2 with two
                // merged records throws CorruptPrimitive, while index 1 returns the record merged
                // from records[1].
                if (syncRecordRelationData.get(entity) == null || index2 < 0 || index2 >= syncRecordRelationData.get(entity).size()
                        || syncRecordRelationData.get(entity).get(index2) == null) {
                    throw new CorruptPrimitive();
                }
                Record record2 = syncRecordRelationData.get(entity).get(index2).record;
                return (record2);
            }
            default: {
                throw new CorruptPrimitive();
            }
        }
    }

    /**
     * Runs only after every entity of the batch has been merged, so a relation can refer by
     * "index" to a record that appears later in the payload. Each property of a source object that
     * names a relation of its entity replaces that relation on the merged record.
     */
    private static void updateRelations(Map<Entity, List<RelationData>> recordData, Set<Entity> changedEntities) throws CorruptPrimitive {
        for (Entity entity : recordData.keySet()) {
            List<RelationData> data = recordData.get(entity);

            Map<String, Relation> relations = entity.getRelations();

            for (RelationData item : data) {
                Map<String, JavaScriptValue> relationData = item.data.getAllProperties();

                if (relationData != null && !relationData.isEmpty()) {
                    for (Map.Entry<String, JavaScriptValue> entry : relationData.entrySet()) {
                        String relationName = entry.getKey();
                        JavaScriptValue property = entry.getValue();

                        Relation relation = relations.get(relationName);

                        // properties that are not relations of the entity are skipped
                        if (relation == null) {
                            continue;
                        }

                        // The related entity is marked changed, not the entity that owns the
                        // relation. A relation with no target entity aborts the whole relation
                        // step.
                        Entity relatedEntity = relation.getEntity();
                        if (relatedEntity == null) {
                            throw new CorruptPrimitive();
                        } else {
                            changedEntities.add(relatedEntity);
                        }

                        // A to-many relation expects an array of references. A missing or empty
                        // array sets an empty collection.
                        if (relation.isMany()) {
                            JavaScriptValue[] values = property.asArray();

                            // The LinkedHashSet drops duplicate records and keeps the order in
                            // which they were first referenced.
                            AbstractCollection<Record> recordList = new LinkedHashSet<>();
                            if (values != null && values.length > 0) {
                                for (JavaScriptValue rel : values) {
                                    try {
                                        Record record = getRecord(rel, relation.getEntity(), recordData);
                                        recordList.add(record);
                                    } catch (Creator.InvalidPrimitive e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            item.record.setRelation(relationName, recordList, true);
                        } else {
                            // A null or undefined value, or an object without "type", clears a
                            // to-one relation.
                            if (property == null || property.isUndefined() || JavaScriptUtils.getString(property, "type") == null) {
                                item.record.setRelation(relationName, null, true);
                            } else {
                                try {
                                    Record record = getRecord(property, relation.getEntity(), recordData);

                                    // When the reference cannot be found, the relation is left
                                    // unchanged instead of being cleared.
                                    item.record.setRelation(relationName, Arrays.asList(record), true);
                                } catch (Creator.InvalidPrimitive e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Pairs the identifier that was used or created with the merged record. The id is what the
     * caller returns to JavaScript.
     */
    private static class MergedRecord {
        RecordIdentifier id;
        Record record;

        MergedRecord(RecordIdentifier id, Record record) {
            this.id = id;
            this.record = record;
        }
    }

    /**
     * Keeps each merged record with the JavaScript object it came from. Relation properties can
     * then be read later, once all records exist.
     */
    private static class RelationData {
        Record record;
        JavaScriptValue data;

        RelationData(Record record, JavaScriptValue data) {
            this.record = record;
            this.data = data;
        }
    }

    /**
     * Each entry names an entity and lists its records. An unknown entity name throws
     * CorruptPrimitive. updateRelations is called only when at least one entity entry exists.
     */
    private static Map<String, JavaScriptValue> updateEntities(JavaScriptValue[] entities, Set<Entity> changedEntities,
                                                               Map<Entity, List<RelationData>> syncRecords) throws CorruptPrimitive, JavaScriptBridgeException {
        Map<String, JavaScriptValue> keysWithIds = new HashMap<>();
        if (entities != null && entities.length > 0) {
            String entityName;
            JavaScriptValue[] records;
            for (JavaScriptValue value : entities) {
                entityName = JavaScriptUtils.getString(value, "entity");
                Entity entity = BaseOccasioApplication.getSchema().getEntity(entityName);
                if (entity == null) {
                    throw new CorruptPrimitive();
                }
                records = JavaScriptUtils.getArray(value, "records");
                if (records != null) {
                    // recordIds[i] always holds the id of records[i], which keeps the returned ids
                    // aligned with the input.
                    JavaScriptValue[] recordIds = new JavaScriptValue[records.length];
                    ArrayList<RelationData> ids = new ArrayList<>();
                    for (int i = 0; i < records.length; i++) {
                        MergedRecord mergedRecord = mergeRecord(entity, records[i], syncRecords, changedEntities);
                        RelationData relationData = new RelationData(mergedRecord.record, records[i]);
                        ids.add(relationData);
                        recordIds[i] = JavaScriptValueFactory.create(mergedRecord.id.getIdentifier());
                    }
                    // Replaces the list that mergeRecord built through addRelationData, using the
                    // same pairs in the same order. When one entity appears twice, only the later
                    // entry's list remains.
                    syncRecords.put(entity, ids);
                    keysWithIds.put(entityName, JavaScriptValueFactory.create(recordIds));
                }
            }

            updateRelations(syncRecords, changedEntities);
        }
        return keysWithIds;
    }

    /**
     * Converts the attributes present on the JavaScript object, then chooses one of three cases.
     * With "_id", the existing user record is updated. With "_insertId", a record is created under
     * that id. Otherwise, a record is created under a fresh id from the schema.
     */
    private static MergedRecord mergeRecord(Entity entity, JavaScriptValue record, Map<Entity, List<RelationData>> syncRecords, Set<Entity> changedEntities)
            throws JavaScriptBridgeException {
        // Only keys that are attributes of the entity and present on the object are copied. A
        // value that fails conversion is logged and left out, so an existing attribute keeps its
        // old value.
        HashMap<String, Type.Data> attributeData = new HashMap<>();
        for (String key : entity.getAttributes().keySet()) {
            if (record.hasProperty(key)) {
                Attribute<?> attribute = entity.getAttribute(key);
                JavaScriptValue attrValue = JavaScriptUtils.getJSValue(record, key);
                // When getJSValue returns null for a present key, null is stored so that
                // setAttribute or the Record constructor receives an explicit null.
                if (attrValue != null) {
                    try {
                        Type.Data data = (Type.Data) DataTypeRegistry.creatorForType(attribute.getTypeName()).withJavaScriptValue(attrValue);
                        attributeData.put(key, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    attributeData.put(key, null);
                }
            }
        }

        RecordIdentifier id;
        Record updatedRecord;
//        pull data out of record, check if it has an id
        JavaScriptValue existingID = JavaScriptUtils.getJSValue(record, "_id");
        JavaScriptValue insertID = JavaScriptUtils.getJSValue(record, "_insertId"); //this is in the case of an insert
        // "_id" takes precedence when both "_id" and "_insertId" are present. Only the attributes
        // that were sent are overwritten.
        if (existingID != null) {
            RecordIdentifier.IDType idType = RecordIdentifier.IDType.fromJavaScriptValue(existingID);
            id = new RecordIdentifier(idType, RecordIdentifier.Source.User);

            //get an existing record from the scream file
            updatedRecord = BaseOccasioApplication.getSchema().getRecord(entity.getName(), id);

            //set value loaded from the Js object
            for (String key : attributeData.keySet()) {
                updatedRecord.setAttribute(key, attributeData.get(key));
            }
        }
//        create a new record and set value loaded from the Js object
        else if (insertID != null) {
            RecordIdentifier.IDType idType = RecordIdentifier.IDType.fromJavaScriptValue(insertID);
            id = new RecordIdentifier(idType, RecordIdentifier.Source.User);

            //First, check/make sure the inserted ID isn't a duplicate
            Record dupeRecord = BaseOccasioApplication.getSchema().getRecord(entity.getName(), id);
            // A caller-chosen insert id that already exists throws JavaScriptBridgeException,
            // which nothing in this class catches.
            if (dupeRecord != null) {
                throw new JavaScriptBridgeException();
            }

            updatedRecord = new Record(entity, id, attributeData);
            BaseOccasioApplication.getSchema().setRecord(entity.getName(), updatedRecord);
            changedEntities.add(entity);
        } else {
            // Without any id, the schema generates the identifier, and that identifier is returned
            // to JavaScript.
            id = BaseOccasioApplication.getSchema().newUserIdentifier(entity);
            updatedRecord = new Record(entity, id, attributeData);

            BaseOccasioApplication.getSchema().setRecord(entity.getName(), updatedRecord);
            changedEntities.add(entity);
        }

        // Registers the pair in the shared map so that relation and "index" resolution can find
        // the record.
        addRelationData(entity, new RelationData(updatedRecord, record), syncRecords);

        return new MergedRecord(id, updatedRecord);
    }

    /**
     * Deletes only by "_id" with the User source. A payload without "_id" is logged and reports
     * false.
     */
    private static boolean deleteRecord(Entity entity, JavaScriptValue payload) {
        JavaScriptValue existingID = JavaScriptUtils.getJSValue(payload, "_id");
        if (existingID != null) {
            RecordIdentifier.IDType idType = RecordIdentifier.IDType.fromJavaScriptValue(existingID);

            RecordIdentifier id = new RecordIdentifier(idType, RecordIdentifier.Source.User);

            return BaseOccasioApplication.getSchema().removeRecord(entity.getName(), id);
        } else {
            Log.w(TAG, "record JS not valid");
        }

        return false;
    }

    /**
     * Creates the entity's list on first use and then appends, which keeps the order of the merge
     * calls.
     */
    private static void addRelationData(Entity entity, RelationData data, Map<Entity, List<RelationData>> syncRecords) {
        if (syncRecords.get(entity) == null) {
            syncRecords.put(entity, new ArrayList<RelationData>());
        }

        syncRecords.get(entity).add(data);
    }

}
