package cynelia.com.occasio.scream.schema;

import android.os.Parcel;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.scream.localization.Localization;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdatableSet;

import ParcelTools.ParcelHelper;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>Record</code> represents a single instance of an Entity and has all its
 * related {@link Attribute}s and {@link Relation}s.
 */

public class Record implements Type.Member, Type.Data, Comparable<Record> {

    private static final String TAG = "Record";
    public static final String TYPE = "Record";

    /**
     * Rebuilds a Record from a parcel, a JavaScript value or a primitive string by looking it up
     * in the schema, so these paths return the shared instance rather than a new copy.
     */
    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {
        @Override
        public Record createFromParcel(final Parcel in) {
            // Reads in the same order writeToParcel writes: entity name first, then the
            // identifier.
            final String entityName = in.readString();
            final RecordIdentifier identifier = ParcelHelper.read(in, RecordIdentifier.class);
            // The result may be null when the schema has no record for this entity and identifier.
            return BaseOccasioApplication.getSchema().getRecord(entityName, identifier);
        }

        @Override
        public Record[] newArray(final int size) {
            return new Record[size];
        }

        @Override
        public Record with(final JavaScriptValue value) {
            // Expects the value to carry "entity.entityName", "identifier.id" and
            // "identifier.source".
            final JavaScriptValue id = JavaScriptUtils.getJSValue(value, "entity");
            final String key = JavaScriptUtils.getString(id, "entityName");
            final JavaScriptValue identifier = JavaScriptUtils.getJSValue(value, "identifier");
            final JavaScriptValue idjs = JavaScriptUtils.getJSValue(identifier, "id");

            final RecordIdentifier.Source source = RecordIdentifier.Source
                    .fromString(JavaScriptUtils.getString(identifier, "source"));

            final RecordIdentifier recordIdentifier = new RecordIdentifier(
                    RecordIdentifier.IDType.fromJavaScriptValue(idjs),
                    source);
            return BaseOccasioApplication.getSchema().getRecord(key, recordIdentifier);
        }

        @Override
        public Record withPrimitive(@NonNull final PrimitiveWrapper identifier) {
            // The cast fails with ClassCastException for any wrapper other than a String wrapper;
            // only a null value inside the wrapper reaches the check below.
            String primitiveUUID = ((PrimitiveWrapper.String) identifier).getValue();

            if (primitiveUUID == null) {
                throw sneakyThrow(new IncorrectPrimitiveType());
            }

            // The identifier is split into a string that has
            // "entityType:identifier"
            final String[] split = primitiveUUID.split(":");

            final String entityType;
            final RecordIdentifier.IDType idType;

            // A string without a colon makes split[1] throw, which is reported as a corrupt
            // primitive like any parse failure of the id.
            try {
                entityType = split[0];
                final String idTypeString = split[1];
                idType = RecordIdentifier.IDType.fromString(idTypeString);
            } catch (final Exception e) {
                e.printStackTrace();
                throw sneakyThrow(new CorruptPrimitive());
            }

            // Unlike the other creator paths, a missing record is not returned as null here but
            // raised as a corrupt primitive.
            final Record record = BaseOccasioApplication.getSchema().getRecord(entityType, idType);

            if (record == null) {
                throw sneakyThrow(new CorruptPrimitive());
            }

            return record;
        }
    };

    private final Entity mEntity;
    private final ComputedProperties computedProperties;
    private final RecordIdentifier mRecordIdentifier;
    private final Attributes mAttributes;
    private final Relations mRelations;

    // Raw JSON, kept only until the relations have been loaded.
    @Nullable
    private JSONObject mJson;

    /**
     * Constructor for Record to be added to {@link Database}
     *
     * @param entity the entity the record is part of
     * @param json   the {@link JSONObject} representation of a {@link Record}
     *
     * @throws JSONException {@link JSONException}
     */

    public Record(final Entity entity, final JSONObject json) throws JSONException, IncorrectPrimitiveType, CorruptPrimitive {
        // Records built from JSON always get a Global source; the id comes from the JSON itself.
        mJson = json;
        mEntity = entity;
        mAttributes = new Attributes(entity);
        mRelations = new Relations(entity.getRelations());
        // Receives this before the identifier and attributes are assigned, so ComputedProperties
        // must not read them while it is being constructed.
        computedProperties = getComputedProperties(this, entity.getComputedPropertyDefinitions());
        mRecordIdentifier = new RecordIdentifier(
                RecordIdentifier.IDType.fromJson(json),
                RecordIdentifier.Source.Global
        );
        // Record initialisation with related attributes
        for (final Map.Entry<String, Attribute> entry : entity.getAttributes().entrySet()) {
            final String attributeName = entry.getKey();
            final Attribute attribute = entry.getValue();
            Type.Data data = null;

            PrimitiveWrapper value = null;
            // A missing key and an explicit JSON null are both treated as no value.
            if (json.has(attributeName) && !json.isNull(attributeName)) {
                final Object thisAttribute = json.get(attributeName);

				/*
                 * A JSONObject value is a localisable field and is resolved through the
                 * localisation; any other value is wrapped as a primitive directly.
				 */
                if (thisAttribute instanceof JSONObject) {
                    value = Localization.getLocalisedPrimitive((JSONObject) thisAttribute);
                } else {
                    value = PrimitiveWrapper.fromObject(thisAttribute);
                }

            }

            // If we have a non null value, then we use that.
            if (value != null) {
                // The attribute's declared data type converts the primitive; a mismatch surfaces
                // from withPrimitive.
                data = (Type.Data) attribute
                        .getDataType() // The data type is asked for from the attribute.
                        .withPrimitive(value); // With that data type, we initialise the value.
                mAttributes.setAttribute(attributeName, data); // Using that generated data.
            }

            // Set again; the data is null when there is no value.
            mAttributes.setAttribute(attributeName, data);
        }
    }

    /**
     * Constructor for Record with the given attributes
     *
     * @param entity     the entity the record is part of
     * @param identifier the identifier of the record
     * @param attributes the attributes of the record
     */

    public Record(
            Entity entity,
            RecordIdentifier identifier,
            HashMap<String, Type.Data> attributes
    ) {
        // Unlike the JSON constructor, mJson stays null, so loadRelationsFirstPass must not be
        // called on a record built this way.
        mEntity = entity;
        mAttributes = new Attributes(entity, attributes);
        mRelations = new Relations(entity.getRelations());
        computedProperties = getComputedProperties(this, entity.getComputedPropertyDefinitions());
        mRecordIdentifier = identifier;
    }

    @Nullable
    private static ComputedProperties getComputedProperties(
            final Record record,
            final Map<String, Node.Definition> definitions
    ) {
        // Returns null when the entity defines no computed properties; subscript checks for that.
        return definitions != null
                ? new ComputedProperties(
                definitions,
                record)
                : null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The generic cast is erased, so any Throwable, checked or not, propagates unchanged; the
        // declared return type only lets callers write "throw".
        throw (T) throwable;
    }

    public Relations getRelations() {
        return mRelations;
    }

    private void removeRelation(String invertedRelationName, Record record) {
        mRelations.remove(invertedRelationName, record);
    }

    private boolean inversionMatches(@Nullable Collection<Record> records) {
        return records != null && records.contains(this);
    }

    /**
     * Relations already holding the same records are skipped, and one change notification is sent
     * for the whole batch instead of one per relation.
     */
    public void modifyRelations(@NonNull Relations relations) {
        // Lets bulk our notifying, save on cost.
        boolean notify = false;

        for (String relationName : relations.keySet()) {

            // The empty UpdatableSet reads the value without registering for updates.
            Collection<Record> incomingRecords = relations.get(relationName, new UpdatableSet());

            if (!mRelations.hasRelations(relationName, incomingRecords)) {
                notify |= setRelationInternal(relationName, incomingRecords, true);
            }
        }

        // Notify only if there is a change
        if (notify) {
            JavaScriptEnvironment.getInstance().notifyRecordChange(mEntity.getName(), getIdentifier());
        }
    }

    /**
     * Converts the record to a json base on the convertToJSONCollectionItem, adding its attributes
     * and relations.
     *
     * @return the JSONObject representation of the record
     */
    public JSONObject convertToJSONRecord() throws JSONException {
        // The base carries source and _id; attributes and relations are added to the same object.
        JSONObject recordJSONObject = convertToJSONBase();

        // Load the attributes themselves
        mAttributes.addToJson(recordJSONObject);

        // Load the relations themselves
        final Map<String, Relation> relations = mEntity.getRelations();
        mRelations.addToJson(recordJSONObject, relations);

        return recordJSONObject;
    }

    /**
     * This method sets the relation on the current record without notifying of the change.
     * This is used to optimise setting relations when loading them.
     *  @param relationName the relation name
     * @param records      set of records to set for the relation
     * @param setInverse   set the inverse relation
     */
    public void setRelationWithoutNotifications(
            String relationName,
            LinkedHashSet<Record> records,
            boolean setInverse
    ) {

        // Throws NullPointerException if the entity has no relation of this name.
        Relation relation = getEntity().getRelations().get(relationName);
        // A null record set clears a to-many relation to empty, and for a to-one relation it
        // clears the value to null.
        if (relation.isMany()) {
            if (records != null) {
                mRelations.setManyOptimised(relationName, records);
            } else {
                mRelations.setManyOptimised(relationName, new LinkedHashSet<Record>());
            }
        } else {
            Record newRecord = null;
            if (records != null && records.size() > 0) {
                // A to-one relation keeps only the first record in iteration order; the rest are
                // dropped.
                if (records.size() > 1) {
                    Log.w(TAG, "Dropping relations due to single cardinality with multiple Records");
                }

                newRecord = records.iterator().next();
            }

            mRelations.setSingleOptimised(relationName, newRecord);
        }

        // Inverse updates pass false so that the recursion stops after one level.
        if (setInverse) {
            String inversedRelationName = relation.getInvertedRelationName();

            if (inversedRelationName != null && records != null) {
                for (Record inversedRecord : records) {

                    if (inversedRecord != null) {
                        Relation inversedRelation = inversedRecord.getEntity()
                                .getRelations()
                                .get(inversedRelationName);

                        if (inversedRelation != null) {
                            if (inversedRelation.isMany()) {

                                // Adds to the set returned by getMany in place, not to a copy,
                                // which differs from setRelationInternal.
                                LinkedHashSet<Record> inversedRelations = inversedRecord.mRelations.getMany(
                                        inversedRelationName,
                                        new UpdatableSet()
                                );

                                if (inversedRelations == null) {
                                    inversedRelations = new LinkedHashSet<>();
                                }

                                inversedRelations.add(this);

                                inversedRecord.setRelationWithoutNotifications(
                                        inversedRelationName,
                                        inversedRelations,
                                        false
                                );
                            } else {
                                inversedRecord.setRelationWithoutNotifications(
                                        inversedRelationName,
                                        new LinkedHashSet<>(Collections.singletonList(this)),
                                        false
                                );
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This supports setting of relations that can be one-way or two-way.
     *
     * @param relationName relation name
     * @param records      collection of records to set for relationName
     * @param setInverse   whether to set the inverted relation
     * @return true if the relation was modified, false otherwise.
     */
    private boolean setRelationInternal(
            String relationName,
            @Nullable Collection<Record> records,
            boolean setInverse
    ) {
        Relation relation = getEntity().getRelations().get(relationName);

        // An unchanged relation returns false without touching inverses or notifying.
        boolean hasRelations = this.mRelations.hasRelations(relationName, records);

        boolean modified = false;

        // If I am changing it, then let's change it.
        if (!hasRelations) {

            if (relation.isMany()) {
                if (records != null) {
                    modified = mRelations.setMany(
                            relationName,
                            new LinkedHashSet<>(records),
                            relation.getInvertedRelationName(),
                            this
                    );
                } else {
                    modified = mRelations.setMany(
                            relationName,
                            new LinkedHashSet<Record>(),
                            relation.getInvertedRelationName(),
                            this
                    );
                }
            } else {
                Record newRecord = null;
                if (records != null && records.size() > 0) {
                    if (records.size() > 1) {
                        Log.w(TAG, "Dropping relations due to single cardinality with multiple Records");
                    }

                    newRecord = records.iterator().next();
                }

                modified = mRelations.setSingle(
                        relationName,
                        newRecord,
                        relation.getInvertedRelationName(),
                        this
                );
            }

            if (setInverse) {
                String inversedRelationName = relation.getInvertedRelationName();

                if (inversedRelationName != null && records != null) {
                    for (Record inversedRecord : records) {

                        if (inversedRecord != null) {
                            Relation inversedRelation = inversedRecord.getEntity().getRelations().get(inversedRelationName);

                            if (inversedRelation != null) {
                                if (inversedRelation.isMany()) {

                                    LinkedHashSet<Record> inversedRelations = inversedRecord.mRelations.getMany(
                                            inversedRelationName, new UpdatableSet()
                                    );

                                    if (inversedRelations == null) {
                                        inversedRelations = new LinkedHashSet<>();
                                    } else {
                                        // Copied before adding, so the stored set is not modified
                                        // behind setMany's change detection.
                                        inversedRelations = new LinkedHashSet<>(inversedRelations);
                                    }
                                    inversedRelations.add(this);

                                    // Goes through setRelation, so each changed inverse record
                                    // sends its own notification.
                                    inversedRecord.setRelation(
                                            inversedRelationName,
                                            inversedRelations,
                                            false
                                    );
                                } else {
                                    inversedRecord.setRelation(
                                            inversedRelationName,
                                            Collections.singletonList(this),
                                            false
                                    );
                                }
                            }
                        }

                    }
                }
            }
        }

        return modified;
    }

    public void removeAllRelations() {
        // For every key. remove it.
        for (String relationName : this.mRelations.keySet()) {
            // Throws NullPointerException if the stored relations contain a name the entity does
            // not define.
            Relation relation = mEntity.getRelations().get(relationName);
            String invertedRelationName = relation.getInvertedRelationName();

            if (invertedRelationName != null) {
                // The related records are removed from their inverse side first; the relations of
                // this record are cleared only after the loop.
                Collection<Record> invertedRecords = mRelations.get(relationName, new UpdatableSet());

                if (invertedRecords != null) {
                    removeInverseRelations(invertedRelationName, invertedRecords);
                }
            }
        }

        // Inverse relations have been removed, now we manually remove.
        mRelations.removeAllRelations();
    }

    public void removeInverseRelations(
            String invertedRelationName,
            Collection<Record> invertedRecords
    ) {
        for (Record invertedRecord : invertedRecords) {

            if (invertedRecord != null) {
                invertedRecord.removeRelation(invertedRelationName, this);
            }
        }
    }

    /**
     * Set a relation on a record
     *
     * @param relationName the name of the relation that is being set
     * @param records      the collection of records to be set on the relation
     * @param setInverse   if this is true, then manually set up an inverse relation
     */
    public void setRelation(
            String relationName,
            Collection<Record> records,
            boolean setInverse
    ) {
        boolean modified = setRelationInternal(relationName, records, setInverse);

        if (modified) {
            JavaScriptEnvironment.getInstance().notifyRecordChange(mEntity.getName(), getIdentifier());
        }
    }

    public Record getRelationSingle(String relationName, IUpdatables updatables) {
        return mRelations.getSingle(relationName, updatables);
    }

    /**
     * Returns RecordIdentifier for a given relation
     *
     * @param relationName the name of the relation
     * @return the RecordIdentifier for the relation
     */
    public RecordIdentifier getRelationIdentifier(String relationName, IUpdatables updatables) {
        final Record relationRecord = mRelations.getSingle(relationName, updatables);

        if (relationRecord != null) {
            return relationRecord.getIdentifier();
        }

        return null;
    }

    public Collection<Record> getRelations(String relationName, IUpdatables updatables) {
        return mRelations.get(relationName, updatables);
    }

    /**
     * Returns a list of RecordIdentifiers for a given relation
     *
     * @param relationName the name of the relation
     * @return list of RecordIdentifiers for the relation
     */
    public Collection<RecordIdentifier> getRelationIdentifiers(
            String relationName,
            IUpdatables updatables
    ) {
        final List<RecordIdentifier> recordIdentifiers = new ArrayList<>();

        Collection<Record> relationRecords = mRelations.get(relationName, updatables);

        if (relationRecords != null && !relationRecords.isEmpty()) {
            for (Record relationRecord : relationRecords) {
                recordIdentifiers.add(relationRecord.getIdentifier());
            }
        }
        return recordIdentifiers;
    }

    public void setAttribute(String name, Type.Data newValue) {
        final boolean modified = mAttributes.setAttribute(name, newValue);

        if (modified) {
            JavaScriptEnvironment.getInstance().notifyRecordChange(mEntity.getName(), getIdentifier());
        }
    }

    public void setAttributes(HashMap<String, Type.Data> attributes) {
        final boolean modified = mAttributes.setAttributes(attributes);

        if (modified) {
            JavaScriptEnvironment.getInstance().notifyRecordChange(mEntity.getName(), getIdentifier());
        }
    }

    public Entity getEntity() {
        return mEntity;
    }

    public ComputedProperties getComputedProperties() {
        return computedProperties;
    }

    public RecordIdentifier getIdentifier() {
        return mRecordIdentifier;
    }

    public Type.Data getAttribute(String name, IUpdatables updatables) {
        return mAttributes.getAttribute(name, updatables);
    }

    public HashMap<String, Type.Data> getAttributes(IUpdatables updatables) {
        return mAttributes.getAttributes(updatables);
    }

    /**
     * Builds the base JSON (source and _id) shared by collection items and records.
     *
     * @return JSONObject for collection item
     */
    private JSONObject convertToJSONBase() {
        try {
            final JSONObject record = new JSONObject();
            record.put("source", mRecordIdentifier.getSourceAsString());
            record.put("_id", mRecordIdentifier.getIdentifier().getUnwrapped());
            return record;
        } catch (final JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Converts the record to a collection item.
     *
     * @return converts the collection item to a JSONObject
     */
    public JSONObject convertToJSONCollectionItem() {
        return convertToJSONBase();
    }

    @Override
    public String toString() {
        return "RECORD - Entity: " + mEntity.getName() + " Identifier: " + mRecordIdentifier.getIdentifier();
    }

    /**
     * Provides a {@link JavaScriptValue} for a {@link Record}.
     *
     * @return {@link JavaScriptValue} for the Record
     */
    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptEnvironment.getInstance().createJavaScriptForRecord(mEntity.getName(),
                mRecordIdentifier);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(getEntity().getName());
        ParcelHelper.write(dest, flags, getIdentifier());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(final Record another) {
        // Ordering by identifier hash code: distinct identifiers with equal hashes compare as 0,
        // so this ordering need not agree with equals.
        return Integer.compare(this.getIdentifier().hashCode(), another.getIdentifier().hashCode());
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality uses only the identifier, and hashCode does the same, so equal records always
        // hash alike.
        return obj instanceof Record && obj != null && ((Record) obj).getIdentifier().equals(getIdentifier());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mRecordIdentifier);
    }

    @Override
    public Type.Any subscript(final String key, final IUpdatables updatables) {
        // "id" always wins over an attribute, relation or computed property of the same name.
        if (key.equals("id")) {
            return (Type.Any) JavaScriptValueFactory.create(mRecordIdentifier.getIdentifier());
        }

        // Lookup order: attribute, then relation, then computed property; a null attribute value
        // falls through to the later lookups.
        final Type.Data dataAttr = getAttribute(key, updatables);
        if (dataAttr != null) {
            return dataAttr;
        }

        Type.Any relationData = subscriptRelation(key, updatables);
        if (relationData != null) {
            return relationData;
        }

        if (computedProperties != null) {
            relationData = computedProperties.subscript(key, updatables);
        }

        return relationData;
    }

    @Nullable
    private Type.Any subscriptRelation(
            String key,
            IUpdatables updatables
    ) {
        final Relation relation = getEntity().getRelations().get(key);
        Type.Any relationData = null;

        if (relation != null) {
            if (relation.isMany()) {
                final LinkedHashSet<Record> set = mRelations.getMany(key, updatables);
                if (set != null) {
                    // A to-many relation always yields a collection, empty when unset, while an
                    // unset to-one relation yields null.
                    relationData = new ImmutableCollection<>(set);
                } else {
                    relationData = new ImmutableCollection<>();
                }
            } else {
                final Record relationRecord = getRelationSingle(key, updatables);

                if (relationRecord != null) {
                    relationData = relationRecord;
                }
            }
        }

        return relationData;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(getIdentifier().getDescription());
    }

    /**
     * Loads the relations from the record's JSON, looking up the related records in the database.
     *
     * @param database database to perform the lookups in
     */
    public void loadRelationsFirstPass(@NonNull Database database) {
        // Each relation is tried both as a single id under the key and as an id array; whichever
        // form parses sets the relation.
        for (String relation : mEntity.getRelations().keySet()) {
            Relation relationMember = mEntity.getRelations().get(relation);
            Entity relatedEntity = relationMember.getEntity();
            if (relatedEntity == null) continue;

            try {
                // Throws when the key holds no single id, for example when it holds an array, so
                // that form is skipped silently.
                RecordIdentifier.IDType idType = RecordIdentifier.IDType.fromJsonWithKey(mJson, relation);
                Record retrievedChild = database.getRecord(relatedEntity.getName(), idType);

                if (retrievedChild != null) {
                    setRelationWithoutNotifications(relation,
                            new LinkedHashSet<>(Collections.singletonList(retrievedChild)),
                            true);
                } else {
                    Log.w(TAG, "Couldn't find record for relation " + relation + " with ID " + idType);
                }
            } catch (JSONException | IllegalArgumentException jsonException) {
                // No single identifier for this relation
            }

            // Throws NullPointerException when mJson is null, which happens on a second call or on
            // a record built without JSON.
            JSONArray ids = mJson.optJSONArray(relation);
            if (ids != null) {
                LinkedHashSet<Record> relationRecords = new LinkedHashSet<>();

                // Ids that match no record are logged and left out instead of failing the whole
                // relation.
                for (RecordIdentifier.IDType idType : RecordIdentifier.IDType.identifierArrayFromJson(ids)) {

                    Record retrievedChild = database.getRecord(relatedEntity.getName(), idType);
                    if (retrievedChild != null) {
                        relationRecords.add(retrievedChild);
                    } else {
                        Log.w(TAG, "Couldn't find record for relation " + relatedEntity.getName() + " with ID " + idType);
                    }
                }

                setRelationWithoutNotifications(relation, relationRecords, true);
            }
        }

        // We don't need to hold onto this now.
        mJson = null;
    }

}
