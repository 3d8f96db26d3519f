/*
 * Holds the current value of each named relation of one record, keeping one container per name and
 * picking single or many storage from the entity's relation definitions. Reads go through a
 * container and pass a caller's IUpdatables requester, except `getIgnoringUpdates`, which passes a
 * shared instance. The setters that take a linked relationship key compare the old and new
 * contents. They call `manageInverseRelations` so that each record no longer related loses its
 * back reference to the parent. `addToJson` writes every relation as source and id references,
 * driven by a linkage table of relation definitions.
 */
package cynelia.com.occasio.scream.schema;

import android.util.Log;

import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.utils.MapMerger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Relations {

    private static final String TAG = "Relations";

    /**
     * Insertion-ordered, so `keySet` and `addToJson` follow the constructor map's iteration order.
     * Keys are added only in the constructor, so every name passed to a setter must be one given
     * there.
     */
    private final LinkedHashMap<String, RelationContainer> mRelations = new LinkedHashMap<>();

    /**
     * Every relation starts with a null value. `isMany` fixes the container kind for good, and
     * that kind decides which getters and setters work for that name.
     */
    public Relations(Map<String, Relation> entityRelations) {
        for (Map.Entry<String, Relation> relationEntry : entityRelations.entrySet()) {
            if (relationEntry.getValue().isMany()) {
                mRelations.put(relationEntry.getKey(), new RelationContainer.Many(null));
            } else {
                mRelations.put(relationEntry.getKey(), new RelationContainer.Single(null));
            }
        }
    }

    /**
     * Builds an object with "source" and "id" keys from the record's identifier. If a put fails,
     * the stack trace is printed and a partly filled object is returned.
     */
    private static JSONObject packRecordReference(Record record) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("source", record.getIdentifier().getSource().toString());
            entry.put("id", record.getIdentifier().getIdentifier().getUnwrapped());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entry;
    }

    /**
     * Packages each relation as references to the related records.
     * @param o The JSON object to add the relations to
     */
    public void addToJson(JSONObject o, Map<String, Relation> linkageTable) {
        // Many relations become an array of references, with null records skipped and an empty
        // array when there are no values. Single relations use the first value, and names missing
        // from the linkage table get null. With org.json, putting a null value removes the key, so
        // those names end up absent rather than JSON null.
        try {
            if (mRelations != null) {
                for (Map.Entry<String, RelationContainer> relationEntry : mRelations.entrySet()) {
                    String name = relationEntry.getKey();
                    // For a many container this is a new list, empty when unset. For a single one
                    // it is a one-element list, or null when unset.
                    Collection<Record> values = relationEntry.getValue().getIgnoringUpdates();
                    Relation relation = linkageTable.get(name);

                    // Package relation
                    if (relation != null) {
                        if (relation.isMany()) { // Package many relation
                            if (values != null && values.size() > 0) {
                                JSONArray ids = new JSONArray();
                                for (Record r : values) {
                                    if (r != null) {
                                        ids.put(packRecordReference(r));
                                    }
                                }
                                o.put(name, ids);
                            } else {
                                o.put(name, new JSONArray());
                            }
                        } else { // Package single relation
                            if (values != null && values.size() > 0) {
                                if (values.iterator().next() != null) {
                                    o.put(name, packRecordReference(values.iterator().next()));
                                } else {
                                    o.put(name, null);
                                }
                            } else {
                                o.put(name, null);
                            }
                        }
                    } else {
                        o.put(name, null);
                    }
                }
            }
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchanged, so callers see it even though this
            // method declares no throws clause.
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns a copy list for many relations, a one-element list or null for single ones, and null
     * for an unknown name.
     */
    public Collection get(String name, IUpdatables updated) {
        RelationContainer contents = mRelations.get(name);
        return contents != null ? contents.get(updated) : null;
    }

    /**
     * Cardinality and name problems are only logged with a new exception for the stack trace; the
     * caller gets null. A null result can therefore mean an unset relation, a single relation, or
     * an unknown name.
     */
    public LinkedHashSet<Record> getMany(String name, IUpdatables requester) {
        RelationContainer relationContainer = mRelations.get(name);
        if (relationContainer instanceof RelationContainer.Many) {
            return ((RelationContainer.Many) relationContainer).getOptionalValue(requester);
        } else if (relationContainer != null) {
            Log.w(TAG, new InvalidCardinalityException());
            return null;
        }
        Log.w(TAG, new UnknownRelationException());
        return null;
    }

    /**
     * Mirrors `getMany`: a wrong kind or unknown name is logged and yields null, the same as an
     * unset relation.
     */
    public Record getSingle(String name, IUpdatables requester) {
        RelationContainer relationContainer = mRelations.get(name);
        if (relationContainer instanceof RelationContainer.Single) {
            return ((RelationContainer.Single) relationContainer).getOptionalValue(requester);
        } else if (relationContainer != null) {
            Log.w(TAG, new InvalidCardinalityException());
        } else {
            Log.w(TAG, new UnknownRelationException());
        }
        return null;
    }

    /**
     * An unknown name matches only null or an empty collection. For example, a single relation
     * holding R matches [R] but not [R, S].
     */
    public boolean hasRelations(String name, Collection<Record> related) {
        if (mRelations.containsKey(name)) {
            RelationContainer<?> relationContainer = mRelations.get(name);
            return relationContainer.contains(related);
        } else {
            return related == null || related.isEmpty();
        }
    }

    public Set<String> keySet() {
        return mRelations.keySet();
    }

    /**
     * Created only to be logged by `getSingle` and `getMany` when a name has the other
     * cardinality; it is never thrown here.
     */
    public static class InvalidCardinalityException extends RuntimeException {
    }

    public static class UnknownRelationException extends RuntimeException {
    }

    /**
     * Set the inverse relations.
     *
     * @param collection          The collection of records to have new relations assigned.
     * @param parentRelationalKey The name of the inverse relational entities.
     * @param parent              The record that is the parent relation
     */
    public void manageInverseRelations(Collection<Record> collection, String parentRelationalKey, Record parent) {
        // Does not touch this object's own map; it edits each given record's relations. A null key
        // does nothing. Records whose entity does not define the key are skipped.
        if (parentRelationalKey != null) {
            for (Record record : collection) {
                if (record == null) continue;
                Relation relation = record.getEntity().getRelations().get(parentRelationalKey);
                if (relation != null) {
                    if (relation.isMany()) {
                        LinkedHashSet<Record> children = record.getRelations().getMany(parentRelationalKey, new UpdatableSet());
                        // Works on a copy, so the set read from the record is not edited in place
                        // before `setRelation` stores the result.
                        Collection<Record> modifiedChildren = children == null ? new LinkedHashSet<Record>() : new LinkedHashSet<Record>(children);
                        modifiedChildren.remove(parent);
                        record.setRelation(parentRelationalKey, modifiedChildren, true);
                    } else {
                        // A single inverse relation is cleared outright, without checking whether
                        // it pointed at the parent.
                        record.setRelation(parentRelationalKey, null, true);
                    }
                }
            }
        }
    }

    /**
     * Clears the whole relation but keeps its name. An unknown name is logged, not thrown.
     */
    public void remove(String name) {
        RelationContainer relations = mRelations.get(name);
        if (relations != null) {
            relations.setValue(null);
        } else {
            Logger.logError("Relation with name: " + name + " is null");
        }
    }

    /**
     * Empties every relation. The key set stays the same, so later setters still find their
     * containers.
     */
    public void removeAllRelations() {
        for (RelationContainer relations : mRelations.values()) {
            relations.setValue(null);
        }
    }

    /**
     * The name must belong to a many relation. A single relation fails the cast, and an unknown
     * name gives a null container and a NullPointerException.
     */
    public void setMany(String name, LinkedHashSet<Record> records) {
        LinkedHashSet<Record> oldContents = ((RelationContainer.Many) mRelations.get(name)).setValueReturnChanged(records);
        if (oldContents != null) {
            oldContents.removeAll(records);
        }

    }

    public void setManyOptimised(String name, LinkedHashSet<Record> records) {
        ((RelationContainer.Many) mRelations.get(name)).setValueChangedOptimised(records);
    }

    /**
     * The name must belong to a single relation; the result of `setValueReturnChanged` is ignored
     * here.
     */
    public void setSingle(String name, Record record) {
        ((RelationContainer.Single) mRelations.get(name)).setValueReturnChanged(record);
    }

    public void setSingleOptimised(String name, Record record) {
        ((RelationContainer.Single) mRelations.get(name)).setValueChangedOptimised(record);
    }

    /**
     * A record returned by `setValueReturnChanged` is handed to `manageInverseRelations` with
     * `linkedRelationshipKey` to drop its link back to `parent`, and the result is true. For
     * example, replacing A with B detaches A. Otherwise the result only reports whether a value is
     * now set.
     */
    public boolean setSingle(String name, Record newParent, String linkedRelationshipKey, Record parent) {
        Record oldParent = ((RelationContainer.Single) mRelations.get(name)).setValueReturnChanged(newParent);
        if (oldParent != null) {
            manageInverseRelations(Arrays.asList(oldParent), linkedRelationshipKey, parent);
            return true;
        }
        return getSingle(name, new UpdatableSet()) != null;
    }

    public boolean setMany(String name, LinkedHashSet<Record> records, String linkedRelationshipKey, Record parent) {
        // The returned set is reduced to the records that are not in the new set. For example, old
        // {A, B, C} and new {B, C} leave {A}, which differs from the current {B, C}, so A is
        // detached and true is returned.
        LinkedHashSet<Record> oldContents = ((RelationContainer.Many) mRelations.get(name)).setValueReturnChanged(records);
        if (oldContents != null) {
            oldContents.removeAll(records);
            if (MapMerger.equalsInOrder(oldContents, getMany(name, new UpdatableSet()))) {
                return false;
            } else {
                manageInverseRelations(oldContents, linkedRelationshipKey, parent);
                return true;
            }
        } else {
            // With no set returned, the result only says whether the relation now holds a set.
            return getMany(name, new UpdatableSet()) != null;
        }
    }

    /**
     * Single relations clear only when the stored record is the same instance, compared with `==`.
     * Many relations drop the record by `equals`.
     */
    public void remove(String name, Record record) {
        RelationContainer relations = mRelations.get(name);
        if (relations != null) {
            relations.remove(record);
        } else {
            Logger.logError("Relation with name: " + name + " is null");
        }
    }

    /**
     * An unknown name is logged once per record in the collection, and an empty collection logs
     * nothing.
     */
    public void remove(String name, Collection<Record> records) {
        RelationContainer relations = mRelations.get(name);
        for (Record record : records) {
            if (relations != null) {
                relations.remove(record);
            } else {
                Logger.logError("Relation with name: " + name + " is null");
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, and the erased cast never fails. The
        // declared return type only lets callers write `throw sneakyThrow(e)`; the method always
        // throws.
        throw (T) thrown;
    }

    /**
     * T is a Record for single relations or a LinkedHashSet of records for many relations. The
     * abstract methods give both kinds a common Collection-based interface.
     */
    private abstract static class RelationContainer<T> extends Container<T> {

        private RelationContainer(T value) {
            super(value);
        }

        /**
         * Passes the shared `CoordinateFormat.INSTANCE` as the requester instead of one supplied
         * by a caller.
         */
        public Collection<Record> getIgnoringUpdates() {
            return get(CoordinateFormat.INSTANCE);
        }

        public abstract boolean contains(Collection<Record> related);

        public abstract Collection<Record> get(IUpdatables updateBatcher);

        public abstract void remove(Record record);

        private static class Single extends RelationContainer<Record> {

            private Single(Record value) {
                super(value);
            }

            @Override
            public boolean equals(Record lhs, Record rhs) {
                // Two nulls are equal. Otherwise the left record's `equals` decides, and a
                // non-null record never equals null.
                return lhs == null && rhs == null || lhs != null && lhs.equals(rhs);
            }

            @Override
            public boolean contains(Collection<Record> related) {
                // An unset relation matches null or an empty collection. A set relation matches
                // only a one-element collection whose element equals the stored record.
                if (getOptionalValueIgnoringUpdates() == null && (related == null || related.isEmpty())) {
                    return true;
                }
                return related != null && related.size() == 1 && related.iterator().next().equals(getOptionalValueIgnoringUpdates());
            }

            @Override
            public Collection<Record> get(IUpdatables updateBatcher) {
                // Unlike the many container, an unset value gives null here rather than an empty
                // list, and the list returned cannot be modified.
                return getOptionalValue(updateBatcher) != null ? Collections.singletonList(getOptionalValue(updateBatcher)) : null;
            }

            @Override
            public void remove(Record record) {
                // Identity comparison, so an equal but distinct Record instance leaves the value
                // in place.
                if (getOptionalValueIgnoringUpdates() == record) {
                    setValue(null);
                }
            }
        }

        private static class Many extends RelationContainer<LinkedHashSet<Record>> {

            private Many(LinkedHashSet<Record> value) {
                super(value);
            }

            @Override
            public boolean equals(LinkedHashSet<Record> lhs, LinkedHashSet<Record> rhs) {
                return lhs == null && rhs == null || lhs != null && rhs != null && MapMerger.equalsInOrder(rhs, lhs);
            }

            @Override
            public boolean contains(Collection<Record> related) {
                // An unset or empty set matches null or an empty collection. Otherwise both must
                // be non-null and pass `MapMerger.equalsInOrder`, so {} matches null but {A} does
                // not match [].
                return (getOptionalValueIgnoringUpdates() == null || getOptionalValueIgnoringUpdates().isEmpty()) &&
                        (related == null || related.isEmpty()) ||
                        (getOptionalValueIgnoringUpdates() != null && related != null &&
                                MapMerger.equalsInOrder(related, getOptionalValueIgnoringUpdates()));
            }

            @Override
            public Collection<Record> get(IUpdatables updateBatcher) {
                // Returns a fresh list, so callers can change it without touching the stored set.
                return getOptionalValue(updateBatcher) != null ? new ArrayList<>(getOptionalValue(updateBatcher)) : new ArrayList<Record>();
            }

            @Override
            public void remove(Record record) {
                // Edits the stored set in place. An emptied set becomes null, so empty and unset
                // look the same, and `postUpdate` runs only when a record was actually removed.
                if (getOptionalValueIgnoringUpdates() != null && getOptionalValueIgnoringUpdates().remove(record)) {
                    if (getOptionalValueIgnoringUpdates().isEmpty()) {
                        setValue(null);
                    }
                    postUpdate();
                }
            }
        }
    }
}
