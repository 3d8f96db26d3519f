/*
 * Answers a script query for records, given as an array of entries that each name an entity, a
 * collection, or both. An entity entry returns one record found by id and source or, without a
 * usable id, every record of that entity. A collection entry returns the collection's current
 * values. Results go into one map keyed by entity or collection ID, each value being a list of
 * records flattened by generateRecord. A missing or empty query returns the factory's no-argument
 * value instead of a map.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.scream.schema.ComputedProperties;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.scream.schema.Relation;
import cynelia.com.occasio.update_notifications.UpdatableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordQuery extends JavaScriptBridge
{
    public static final String TYPE = "record_query";

    public static final String TAG = "RecordQuery";

    @Override public JavaScriptValue execute(JavaScriptValue args)
    {
        JavaScriptValue[] query = JavaScriptUtils.getArray(args, "query");

        Map<String, JavaScriptValue> result = new HashMap<>();

        if (query != null && query.length > 0)
        {
            for (JavaScriptValue entityQuery : query)
            {
                // Null or undefined entries are skipped without adding anything to the result.
                if (entityQuery == null || entityQuery.isUndefined())
                {
                    continue;
                }

                if (entityQuery.hasProperty("entity"))
                {
                    String entityID = JavaScriptUtils.getString(entityQuery, "entity");
                    if (entityID != null)
                    {
                        List<JavaScriptValue> recordList = new ArrayList<>();
                        // An unknown entity still gets an entry: the query [{entity: "x"}] with no
                        // entity "x" yields {x: []}.
                        if (BaseOccasioApplication.getSchema().getEntity(entityID) != null)
                        {
                            if (entityQuery.hasProperty("id"))
                            {
                                JavaScriptValue id = JavaScriptUtils.getJSValue(entityQuery, "id");
                                // An id property that is present but resolves to null falls back
                                // to returning every record, the same as having no id at all.
                                if (id != null)
                                {
                                    RecordIdentifier.Source source = RecordIdentifier.Source.fromString(JavaScriptUtils.getString(entityQuery, "source"));

                                    RecordIdentifier recordIdentifier = new RecordIdentifier(RecordIdentifier.IDType.fromJavaScriptValue(id), source);

                                    Record record = BaseOccasioApplication.getSchema().getRecord(entityID, recordIdentifier);

                                    // A lookup that finds no record leaves the list empty rather
                                    // than omitting the key.
                                    if (record != null)
                                    {
                                        recordList.add(JavaScriptValueFactory.create(generateRecord(record)));
                                    }
                                }
                                else // all
                                {
                                    for (Map.Entry<RecordIdentifier,Record> record : BaseOccasioApplication.getSchema().getRecords(entityID).entrySet())
                                    {
                                        recordList.add(JavaScriptValueFactory.create(generateRecord(record.getValue())));
                                    }
                                }
                            }
                            else // all
                            {
                                for (Map.Entry<RecordIdentifier,Record> record : BaseOccasioApplication.getSchema().getRecords(entityID).entrySet())
                                {
                                    recordList.add(JavaScriptValueFactory.create(generateRecord(record.getValue())));
                                }
                            }
                        }
                        // Result keys are plain IDs, so a later entry with the same entity ID, or
                        // a collection with the same ID in the same entry, replaces this list.
                        result.put(entityID, JavaScriptValueFactory.create(recordList));
                    }
                }

                // This test is independent of the entity branch, so a single entry may fill both
                // an entity list and a collection list.
                if (entityQuery.hasProperty("collection"))
                {
                    String collectionID = JavaScriptUtils.getString(entityQuery, "collection");

                    if (collectionID != null)
                    {
                        List<JavaScriptValue> collectionList = new ArrayList<>();

                        Collection<Record> collection = BaseOccasioApplication.getSchema().getCollection(collectionID).immutableCollection(new UpdatableSet()).getValues();

                        for (Record record : collection)
                        {
                            collectionList.add(JavaScriptValueFactory.create(generateRecord(record)));
                        }

                        result.put(collectionID, JavaScriptValueFactory.create(collectionList));
                    }
                }
            }

            return JavaScriptValueFactory.create(result);
        }
        else
        {
            return JavaScriptValueFactory.create();
        }
    }

    /**
     * Flattens a record into a map. It holds "_id" and "_source" first, then one key per entity
     * attribute, then one per relation, then any computed properties. Because later puts overwrite
     * earlier ones, an attribute named "_id" would replace the identifier, and computed properties
     * override same-named attributes or relations.
     */
    private static Map<String, JavaScriptValue> generateRecord(Record record)
    {
        Map<String, JavaScriptValue> recordMap = new HashMap<>();
        recordMap.put("_id", JavaScriptValueFactory.create(record.getIdentifier().getIdentifier().getUnwrapped()));
        recordMap.put("_source", JavaScriptValueFactory.create(record.getIdentifier().getSourceAsString()));

        for (String key : record.getEntity().getAttributes().keySet())
        {
            Type.Any value = record.getAttribute(key, new UpdatableSet());
            if (value == null)
            {
                // Attributes without a value still appear, mapped to the factory's no-argument
                // value, so every attribute key is present.
                recordMap.put(key, JavaScriptValueFactory.create());
            }
            else
            {
                recordMap.put(key, value.createJavaScriptValue());
            }
        }

        for (Map.Entry<String,Relation> entry : record.getEntity().getRelations().entrySet())
        {
            String relationID = entry.getKey();
            // A to-many relation always becomes a list, empty when the related collection is null
            // or has no items. A to-one relation goes through foreignRecord, which handles a null
            // target.
            if (entry.getValue().isMany())
            {
                Collection<Record> relatedRecords = record.getRelations(relationID, new UpdatableSet());
                List<JavaScriptValue> relatedRecordsMap = new ArrayList<>();
                if (relatedRecords != null && relatedRecords.size() > 0)
                {
                    for (Record related : relatedRecords)
                    {
                        relatedRecordsMap.add(foreignRecord(related));
                    }
                }
                recordMap.put(relationID, JavaScriptValueFactory.create(relatedRecordsMap));
            }
            else
            {
                recordMap.put(relationID, foreignRecord(record.getRelationSingle(relationID, new UpdatableSet())));
            }
        }

        ComputedProperties computedProperties = record.getComputedProperties();
        if (computedProperties != null)
        {
            recordMap.putAll(computedProperties.createJavaScriptValue());
        }

        return recordMap;
    }

    /**
     * Builds only a reference to a related record, using "id" and "source" without the underscore
     * prefix used by generateRecord, so relations are not expanded recursively. A null record
     * gives the factory's no-argument value.
     */
    private static JavaScriptValue foreignRecord(Record record)
    {
        if (record != null)
        {
            Map<String,JavaScriptValue> relatedRecordMap = new HashMap<>();
            relatedRecordMap.put("id", JavaScriptValueFactory.create(record.getIdentifier().getIdentifier().getUnwrapped()));
            relatedRecordMap.put("source", JavaScriptValueFactory.create(record.getIdentifier().getSourceAsString()));
            return JavaScriptValueFactory.create(relatedRecordMap);
        }

        return JavaScriptValueFactory.create();
    }
}
