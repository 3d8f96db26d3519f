/*
 * Turns a fetched live-data JSON payload into per-entity patches and applies them to a Database.
 * The constructor walks "entities", skips any name the application schema does not know, reads
 * each entity's merge type ("replace" or "attributes") and builds one RecordPatch per record,
 * keeping only keys that name an attribute of that entity, converted to typed data. merge then
 * either replaces the entity's whole record set and triggers the entity's update manager, or
 * writes patched attributes onto records already in the database. The date is the local clock when
 * the object was built, not a value from the payload.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveData {
    /**
     * Keyed by entity name; being a HashMap, merge visits entities in no defined order.
     */
    private final Map<String, EntityPatch> entityPatches = new HashMap<>();
    private final JSONObject jsonObject;
    private final long date;

    public LiveData(JSONObject livedata) throws JSONException {
        jsonObject = livedata;
        {
            final JSONObject entities = livedata.getJSONObject("entities");
            if (entities != null) {
                Iterator<String> eit = entities.keys();
                while (eit.hasNext()) {
                    final String entityName = eit.next();
                    final Entity entity = BaseOccasioApplication.getSchema().getEntity(entityName);
                    if (entity != null) { // Entities unknown to the schema are skipped
                        final List<RecordPatch> recordPatches = new ArrayList<>();
                        final JSONObject eo = entities.getJSONObject(entityName);
                        // An unrecognised "type" string throws EnumConstantNotPresentException,
                        // which is unchecked and leaves the constructor.
                        final MergeType mergeType = MergeType.jsonKeyValueOf(eo.getString("type"));
                        final JSONArray recs = eo.getJSONArray("records");
                        // Records are kept in array order, which the replace merge preserves
                        // through a LinkedHashMap.
                        for (int ri = 0; ri < recs.length(); ri++) {
                            final JSONObject ro = recs.getJSONObject(ri);
                            recordPatches.add(new RecordPatch(ro, entity));
                        }
                        entityPatches.put(entityName, new EntityPatch(mergeType, recordPatches));
                    }
                }
            }
        }
        // Set after parsing, so a payload that fails to parse never gets a date.
        date = System.currentTimeMillis();
    }

    public long getDate() {
        return date;
    }

    /**
     * Every patch is applied on each call; nothing here removes patches or stops a second merge
     * from applying them again.
     */
    public void merge(Database database) {
        for (Map.Entry<String, EntityPatch> entityPatchEntry : entityPatches.entrySet()) {
            final String entityName = entityPatchEntry.getKey();
            final EntityPatch entityPatch = entityPatchEntry.getValue();
            final MergeType mergeType = entityPatch.getMergeType();
            switch (mergeType) {
                case Replace: {
                    final Entity entity = BaseOccasioApplication.getSchema().getEntity(entityName);
                    // If two records share an identifier, the later one overwrites the earlier
                    // value but keeps the first one's position in the order.
                    final LinkedHashMap<RecordIdentifier, Record> recordMap = new LinkedHashMap<>();
                    for (RecordPatch recordPatch : entityPatch.getRecordPatches()) {
                        recordMap.put(recordPatch.getRecordIdentifier(), new Record(entity, recordPatch.getRecordIdentifier(), recordPatch.getAttributes()));
                    }
                    // The database receives a complete new map for the entity, so records absent
                    // from the payload are dropped.
                    database.setRecords(entityName, recordMap);
                    entity.getUpdateManager().triggerUpdate();
                    break;
                }
                case Attributes:
                    for (RecordPatch recordPatch : entityPatch.getRecordPatches()) {
                        // Records not already in the database are skipped silently; this branch
                        // never creates records and does not call the entity's triggerUpdate
                        // itself.
                        final Record record = database.getRecord(entityName, recordPatch.getRecordIdentifier());
                        if (record != null) {
                            for (Map.Entry<String, Type.Data> attributePatch : recordPatch.getAttributes().entrySet()) {
                                record.setAttribute(attributePatch.getKey(), attributePatch.getValue());
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public String toString() {
        return jsonObject.toString();
    }


    private static class RecordPatch {
        private final RecordIdentifier recordIdentifier;
        private final HashMap<String, Type.Data> attributes;

        private RecordPatch(JSONObject ro, Entity e) throws JSONException {
            // The identifier is read from the record JSON by IDType.fromJson and is always tagged
            // with the Global source.
            recordIdentifier = new RecordIdentifier(RecordIdentifier.IDType.fromJson(ro), RecordIdentifier.Source.Global);
            attributes = new HashMap<>();
            // All keys are visited, including identifier keys; a key is stored only when the
            // entity defines an attribute with that name.
            Iterator<String> it = ro.keys();
            while (it.hasNext()) {
                final String attributeName = it.next();
                final Attribute attribute = e.getAttribute(attributeName);
                if (attribute != null) {
                    final Type.Data attributeData;
                    // A JSON null still produces an entry whose value is null, so an attributes
                    // merge sets that attribute to null rather than leaving it unchanged.
                    if (!ro.isNull(attributeName)) {
                        final Object value = ro.get(attributeName);
                        if (value != null) {
                            try {
                                if (false) throw (InvalidPrimitive) null; // fromObject throws it undeclared
                                attributeData = (Type.Data) attribute.getDataType().withPrimitive(PrimitiveWrapper.fromObject(value));
                            } catch (CorruptPrimitive | IncorrectPrimitiveType | InvalidPrimitive x) {
                                x.printStackTrace();
                                // Any single value that fails conversion aborts the whole LiveData
                                // construction with a JSONException naming the attribute, entity,
                                // record identifier, error and value.
                                throw new JSONException(String.format("WARNING (Error: %4$s) withPrimitive: Attribute %1$s could not be loaded for %2$s %3$d %5$s", attributeName, e.getName(), recordIdentifier.getIdentifier(), x, value));
                            }
                        } else {
                            attributeData = null;
                        }
                    } else {
                        attributeData = null;
                    }
                    attributes.put(attributeName, attributeData);
                }
            }
        }

        HashMap<String, Type.Data> getAttributes() {
            return attributes;
        }

        RecordIdentifier getRecordIdentifier() {
            return recordIdentifier;
        }
    }

    private static class EntityPatch {
        private final MergeType mergeType;
        private final Collection<RecordPatch> recordPatches;

        private EntityPatch(MergeType mergeType, Collection<RecordPatch> recordPatches) {
            this.mergeType = mergeType;
            this.recordPatches = recordPatches;
        }

        MergeType getMergeType() {
            return mergeType;
        }

        Collection<RecordPatch> getRecordPatches() {
            return recordPatches;
        }
    }

    /**
     * Maps the payload's "type" strings onto the two merge strategies used in merge.
     */
    private enum MergeType {
        Replace("replace"), Attributes("attributes");

        private final String jsonKey;

        MergeType(String jsonKey) {
            this.jsonKey = jsonKey;
        }

        /**
         * Linear scan over both constants with an exact, case-sensitive match, e.g. "replace"
         * gives Replace while "Replace" throws.
         */
        public static MergeType jsonKeyValueOf(String key) {
            for (MergeType e : values()) {
                if (e.jsonKey.equals(key)) {
                    return e;
                }
            }
            throw new EnumConstantNotPresentException(MergeType.class, key);
        }
    }
}
