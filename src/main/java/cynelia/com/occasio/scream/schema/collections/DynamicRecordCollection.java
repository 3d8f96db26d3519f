/*
 * Builds a live, filtered and sorted view of one entity's records from a JSON definition and hands
 * it out as an immutable collection. A Definition parses the "entity", "filter", "sort" and
 * "search" objects, and construct resolves the entity once. evaluateStaticValues takes every
 * record of the entity from the schema, keeps those whose filter node yields true, orders them by
 * the sort nodes and wraps them with the search definition. The CacheObserver holds that result
 * and reports changes through mCacheUpdateManager, which callers of immutableCollection register
 * into their updatables. Filter, Sort and Search each cache per-record node state in an LruCache
 * keyed by Record.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.LruCache;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.update_notifications.CacheObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.utils.Constructible;
import cynelia.com.occasio.utils.MapMerger;
import cynelia.com.occasio.utils.ValueConstructor;
import cynelia.com.occasio.variables_scope.VariableScope;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DynamicRecordCollection implements RecordCollection {
    private static final String TAG = "DynamicRecordCollection";
    private final Entity mEntity;
    private final Filter mFilter;
    private final Sort mSort;
    private final Search.Definition mSearchDefinition;
    /**
     * Holds the evaluated collection. updateCache recomputes it through evaluateStaticValues, and
     * cacheEquals treats two results as equal when their value lists match element by element.
     * cacheChangedUpdate forwards a detected change to mCacheUpdateManager.
     */
    private final CacheObserver<ImmutableCollection<Record>> mCacheObserver = new CacheObserver<ImmutableCollection<Record>>() {
        @Override
        protected void cacheChangedUpdate() {
            mCacheUpdateManager.triggerUpdate();
        }

        @Override
        protected boolean cacheEquals(ImmutableCollection<Record> first, ImmutableCollection<Record> second) {
            return first.getValues().equals(second.getValues());
        }

        @Override
        protected ImmutableCollection<Record> updateCache (IUpdatables _updatables) {
            return evaluateStaticValues (_updatables);
        }
    };
    /**
     * Notifies dependents that obtained the collection through immutableCollection; the cache
     * observer is the only place that fires it.
     */
    private final UpdateManager mCacheUpdateManager = new UpdateManager ();

    /**
     * Filter and Sort are built here once per collection, so their per-record caches persist
     * across re-evaluations of this instance. The search definition is kept unbuilt and is passed
     * along with each result.
     */
    private DynamicRecordCollection (Definition _definition, Entity _entity) {
        mEntity = _entity;
        mFilter = _definition.mFilter != null ? Filter.Definition.buildFilter(_definition.mFilter) : null;
        mSort = _definition.mSort != null ? Sort.Definition.buildSort (_definition.mSort) : null;
        mSearchDefinition = _definition.mSearch;
    }

    @Override
    public Entity getEntity() {
        return mEntity;
    }

    @Override
    public boolean equals (Object o) {
        return false;
    }

    /**
     * Registers an updating type that exposes mCacheUpdateManager before returning the cached
     * result. This way the caller's updatables learn of a later recomputation that changes the
     * collection.
     */
    @Override
    public ImmutableCollection<Record> immutableCollection(IUpdatables _updatables) {
        _updatables.add(new UpdatingType() {
            @Override
            public UpdateManager getUpdateManager() {
                return mCacheUpdateManager;
            }
        });
        return mCacheObserver.getCache();
    }

    /**
     * Registers the entity itself as a dependency, then works on a LinkedList copy of the schema's
     * records, so filtering and sorting never alter the schema's collection. With no records,
     * filter and sort are skipped and an empty collection is returned. Filtering runs before
     * sorting, so only surviving records are compared, and both steps pass _updatables on to node
     * evaluation.
     */
    private ImmutableCollection<Record> evaluateStaticValues (IUpdatables _updatables) {
        _updatables.add (mEntity);

        LinkedList<Record> records = new LinkedList<>(BaseOccasioApplication.getSchema().getRecordsCollection(mEntity.getName()));
        if (records.isEmpty()) {
            return ImmutableCollection.construct(mSearchDefinition, Collections.<Record>emptySet());
        }

        if (mFilter != null) {
            records = mFilter.filter(records, _updatables);
        }

        if (mSort != null) {
            records = mSort.sort (records, _updatables);
        }

        return ImmutableCollection.construct(mSearchDefinition, records);
    }

    /**
     * Parsed form of a JSON collection object. "entity" is required, because getString throws
     * JSONException when it is absent. "filter", "sort" and "search" are optional and stay null
     * when missing or not objects.
     */
    public static class Definition implements RecordCollection.Definition {
        private final String mEntityName;
        private final Filter.Definition mFilter;
        private final Sort.Definition mSort;
        private final Search.Definition mSearch;

        public Definition (JSONObject collectionObject) throws UnknownNodeType, JSONException {
            mEntityName = collectionObject.getString("entity");

            JSONObject filterObject = collectionObject.optJSONObject("filter");
            if (filterObject != null) {
                mFilter = new Filter.Definition(filterObject);
            }
            else {
                mFilter = null;
            }

            JSONObject sortObject = collectionObject.optJSONObject("sort");
            if (sortObject != null) {
                mSort = new Sort.Definition(sortObject);
            }
            else {
                mSort = null;
            }

            JSONObject searchObject = collectionObject.optJSONObject("search");
            if (searchObject != null) {
                mSearch = new Search.Definition(searchObject);
            }
            else {
                mSearch = null;
            }
        }

        /**
         * The entity name is resolved against the given database only here, when the collection is
         * constructed.
         */
        @Override
        public DynamicRecordCollection construct(String _reference, Database _database, JSONObject _json) {
            return new DynamicRecordCollection(this, _database.getEntity(mEntityName));
        }
    }

    /**
     * Keeps the records for which a node, evaluated with the record bound to the definition's
     * variable name, yields a Bool whose value is true. The node built for each record is cached.
     * Since LruCache counts each entry as one by default, the bound is 4194304 records.
     */
    private static class Filter {
        private final Definition definition;
        private final LruCache<Record, RecordFilter> cache;

        private static class Definition {
            private final String variable;
            private final Node.Definition node;

            private Definition(JSONObject _object) throws UnknownNodeType, JSONException {
                variable = _object.optString("variable");
                if (variable == null)
                    throw new JSONException ("Filter variable is not a string");

                node = NodeDefinitionParser.parseNodeDefinition(_object.optJSONObject("node"));
            }

            private Filter construct() {
                return new Filter (this);
            }

            static Filter buildFilter (Definition _definition) {
                return _definition.construct();
            }
        }

        private static class RecordFilter {
            private final Node node;

            /**
             * Each record gets its own node instance, constructed against a new VariableScope
             * built from a map that holds only the variable-name-to-record binding.
             */
            private RecordFilter (Node.Definition _node, String _variable, Record _record) {
                HashMap<String, Object> variableScope = new HashMap<> ();
                variableScope.put (_variable, _record);

                node = _node.construct(new VariableScopeContainer.Immutable(new VariableScope(null, variableScope)));
            }

            static boolean passes (RecordFilter recordFilter, IUpdatables _updatables) {
                return recordFilter.filter (_updatables);
            }

            /**
             * Any result that is not a Bool, including null, fails the instanceof test, so the
             * record is dropped.
             */
            private boolean filter (IUpdatables _updatables) {
                Type.Any result = node.value (_updatables);

                if (result instanceof Bool) {
                    Bool bool = (Bool) result;
                    return bool.getValue();
                }

                return false;
            }
        }

        private Filter (Definition _definition) {
            definition = _definition;
            cache = new LruCache<>(1024 * 1024 * 4);
        }

        /**
         * Keeps the input order of the records that pass; duplicate entries are each tested and
         * each kept.
         */
        public LinkedList<Record> filter (Collection<Record> records, IUpdatables _updatables) {
            LinkedList<Record> result = new LinkedList<> ();

            for (Record record : records) {
                if (filter(record, _updatables))
                    result.add(record);
            }

            return result;
        }

        /**
         * Only construction of the node is cached; the node is still evaluated on every call, so a
         * changed value is picked up.
         */
        private boolean filter (Record record, IUpdatables _updatables) {
            RecordFilter filter = cache.get(record);

            if (filter == null) {
                filter = new RecordFilter (definition.node, definition.variable, record);
                cache.put (record, filter);
            }

            return RecordFilter.passes(filter, _updatables);
        }
    }

    /**
     * Orders records by a list of node values, each with its own direction. Records that tie on
     * all of them fall back to their positions in the input under the default direction.
     * Per-record node sets are cached in an LruCache, as in Filter.
     */
    private static class Sort {
        private final Definition definition;
        private final LruCache<Record, RecordComparator> cache;

        private static class Definition {
            private final String variable;
            private final Direction defaultDirection;
            private final List<DirectionalNode.Definition> directionalNodes;

            /**
             * "direction" is required at this level and on every node entry: optString yields an
             * empty string for a missing key, and Direction.parse throws
             * EnumConstantNotPresentException for it. Each entry of "nodes" becomes a
             * DirectionalNode.Definition in array order, which is the priority order of the sort
             * keys.
             */
            private Definition (JSONObject _object) throws UnknownNodeType, JSONException {
                variable = _object.optString("variable");
                defaultDirection = Direction.parse (_object.optString("direction"));
                JSONArray array = _object.optJSONArray ("nodes");

                if (variable == null || array == null)
                    throw new JSONException ("Sort variable is not a string, or nodes is not an array");

                directionalNodes = new ArrayList<> ();
                for (int i = 0; i < array.length (); i++) {
                    directionalNodes.add (new DirectionalNode.Definition(array.optJSONObject(i)));
                }
            }

            private Sort construct () {
                return new Sort (this);
            }

            static Sort buildSort (Definition _definition) {
                return _definition.construct();
            }
        }

        /**
         * Sorts a copy and leaves the caller's list untouched; the comparator still reads the
         * original list for tie-breaking. Comparison walks the sort keys in order and returns at
         * the first one that differs. Records equal on every key are ordered by input index
         * through the default direction: with o1 at index 2 and o2 at index 5, Ascend gives -1 (o1
         * first) and Descend gives 1. An IllegalArgumentException from the sort is logged, and the
         * copy is returned instead of the exception propagating.
         */
        public LinkedList<Record> sort (LinkedList<Record> records, final IUpdatables _updatables) {
            final LinkedList<Record> synchronizedRecords = new LinkedList<> (records);

            try {
                Collections.sort(synchronizedRecords, new Comparator<Record>() {
                    @Override
                    public int compare(Record o1, Record o2) {
                        // Node sets are built lazily for whichever records the sort compares, then
                        // reused on later comparisons and later sorts through the cache.
                        RecordComparator firstComparator = cache.get(o1);
                        if (firstComparator == null) {
                            firstComparator = new RecordComparator(definition.directionalNodes, definition.variable, o1);
                            cache.put(o1, firstComparator);
                        }

                        RecordComparator secondComparator = cache.get(o2);
                        if (secondComparator == null) {
                            secondComparator = new RecordComparator(definition.directionalNodes, definition.variable, o2);
                            cache.put(o2, secondComparator);
                        }

                        for (int i = 0; i < definition.directionalNodes.size(); i++) {
                            Type.Comparable firstComparable = RecordComparator.getComparable(firstComparator, i, _updatables);
                            Type.Comparable secondComparable = RecordComparator.getComparable(secondComparator, i, _updatables);

                            int comparison = Sort.compareValues(DirectionalNode.Definition.getDirection(definition.directionalNodes.get(i)), firstComparable, secondComparable);
                            if (comparison != 0)
                                return comparison;
                        }

                        // for an unambiguous definition we will also sort on index
                        int comparison = Integer.compare(records.indexOf(o1), records.indexOf(o2));
                        // indexOf scans the LinkedList and returns the first match, so a record
                        // listed twice yields 0 here.
                        if (comparison == 0)
                            return 0;

                        return definition.defaultDirection.apply(comparison < 0);
                    }
                });
            }
            catch (IllegalArgumentException e) {
                Logger.logException (e);
            }

            return synchronizedRecords;
        }

        /**
         * apply turns "first is less than second" into a comparator result: Ascend maps true to -1
         * and false to 1, and Descend does the reverse. Neither returns 0, so equality must be
         * settled before calling it.
         */
        public enum Direction {
            Ascend {
                @Override
                protected int apply (boolean _value) {
                    return _value ? -1 : 1;
                }
            },
            Descend {
                @Override
                protected int apply (boolean _value) {
                    return _value ? 1 : -1;
                }
            };

            static Direction parse (String _string) {
                return getFromString (_string);
            }

            /**
             * Only the exact strings "ascend" and "descend" are accepted. Anything else, including
             * an empty string, throws EnumConstantNotPresentException, and a null string throws
             * NullPointerException from the switch.
             */
            private static Direction getFromString (String string) {
                switch (string) {
                    case "ascend":
                        return Ascend;
                    case "descend":
                        return Descend;
                    default:
                        throw new EnumConstantNotPresentException(Direction.class, string);
                }
            }

            protected abstract int apply (boolean _value);
        }

        /**
         * Holds one sort key's node, constructed against a scope bound to one record.
         */
        private static class DirectionalNode {
            private final Node node;

            static Node getNode(DirectionalNode _directionalNode) {
                return _directionalNode.node;
            }

            private DirectionalNode (VariableScopeContainer _container, Definition _definition) {
                node = _definition.nodeDefinition.construct(_container);
            }

            private static class Definition implements Constructible<DirectionalNode> {
                private final Node.Definition nodeDefinition;
                private final Direction direction;

                /**
                 * "node" is parsed into a definition that is later constructed once per record;
                 * "direction" must be ascend or descend.
                 */
                private Definition (JSONObject _object) throws UnknownNodeType {
                    nodeDefinition = (NodeDefinitionParser.parseNodeDefinition (_object.optJSONObject("node")));
                    direction = Direction.parse(_object.optString("direction"));
                }

                static Direction getDirection(Definition object) {
                    return object.direction;
                }

                static Node.Definition getNodeDefinition(Definition _object) {
                    return _object.nodeDefinition;
                }

                @Override
                public DirectionalNode construct(VariableScopeContainer _container) {
                    return new DirectionalNode(_container, this);
                }
            }
        }

        /**
         * Holds one record's constructed sort-key nodes. getComparable is called with the same
         * index used for the definition's directional node list, so values and directions are read
         * position by position.
         */
        private static class RecordComparator {
            private final List<DirectionalNode> directionalNodes;

            /**
             * Evaluates the node on every call and casts the value to Type.Comparable. A value of
             * another type throws ClassCastException, while null passes through to compare's null
             * handling.
             */
            private Type.Comparable comparable (int _index, IUpdatables updatables) {
                return (Type.Comparable) DirectionalNode.getNode(directionalNodes.get(_index)).value (updatables);
            }

            static Type.Comparable getComparable (RecordComparator _comparator, int _index, IUpdatables _updatables) {
                return _comparator.comparable(_index, _updatables);
            }

            /**
             * Scope is built as in Filter.RecordFilter: a new VariableScope whose map binds only
             * the variable name to this record.
             */
            private RecordComparator (List<DirectionalNode.Definition> directionalNodes, String variable, Record _record) {
                HashMap<String, Object> variableScope = new HashMap<> ();
                variableScope.put (variable, _record);

                this.directionalNodes = ValueConstructor.constructAll(new VariableScopeContainer.Immutable(new VariableScope(null, variableScope)), directionalNodes);
            }
        }

        static LruCache getCache(Sort collection) {
            return collection.cache;
        }

        static Definition getDefinition(Sort collection) {
            return collection.definition;
        }

        private Sort (Definition _definition) {
            definition = _definition;
            cache = new LruCache<> (1024 * 1024 * 4);
        }

        static int compareValues(Direction _direction, Type.Comparable _first, Type.Comparable _second) {
            return compare(_direction, _first, _second);
        }

        /**
         * Equal values give 0; otherwise the direction decides from isLessThan. Under Ascend a
         * missing value counts as greater, so nulls sort last: first present and second null gives
         * apply(true) = -1. Under Descend the same case gives 1, so nulls come first.
         */
        private static int compare (Direction _direction, Type.Comparable _first, Type.Comparable _second) {
            if (_first != null && _second != null) {
                if (_first.equals (_second)) {
                    return 0;
                }
                else {
                    return _direction.apply(_first.isLessThan(_second));
                }
            }
            else {
                if (_first == null && _second == null) {
                    return 0;
                }
                else if (_first != null) {
                    return _direction.apply (true);
                }
                else {
                    return _direction.apply(false);
                }
            }
        }
    }

    /**
     * Builds a character trie over the words that each record's scored text nodes produce, so a
     * prefix lookup finds matching records with their best score.
     */
    public static class Search {
        private final Definition definition;

        private Search (Definition _definition) {
            definition = _definition;
        }

        /**
         * Caches each record's split, scored keys, so a record's text nodes are evaluated only on
         * its first search here or after eviction.
         */
        private final LruCache<Record, List<ScoredKeys>> cache = new LruCache<> (1024 * 1024 * 4);

        /**
         * On a cache miss, binds the record to the definition's variable in a VariableScope built
         * from _variableScope, constructs each scored node against it, and splits the node's Text
         * value by its type. The one scope is rebound for every record, so each node is
         * constructed and evaluated before the next binding, as the inner loop does. Every word is
         * then inserted into the trie character by character.
         */
        public Result search(List<Record> records, final IUpdatables _updatables, VariableScope _variableScope) {
            final VariableScope variableScope = new VariableScope(_variableScope);
            final Map<Record, List<ScoredKeys>> keysMap = new HashMap<> ();

            for (Record record : records) {
                List<ScoredKeys> rawKeys = cache.get (record);
                if (rawKeys == null) {
                    rawKeys = new ArrayList<> ();

                    variableScope.setVariableValueForName (Definition.getVariable(definition), record);
                    for (ScoredNode.Definition scoredNodeDefinition : Definition.getNodes(definition)) {
                        Node node = ScoredNode.Definition.getNode(scoredNodeDefinition).construct(new VariableScopeContainer.Immutable(variableScope));
                        // A node value that is not Text throws ClassCastException here; a null
                        // value throws NullPointerException at getText.
                        Text value = (Text) (node.value(_updatables));
                        List<List<String>> splitValue = ScoredNode.Definition.getType(scoredNodeDefinition).splitString(value.getText());
                        rawKeys.add(new ScoredKeys(splitValue, ScoredNode.Definition.getScore(scoredNodeDefinition)));
                    }

                    cache.put (record, rawKeys);
                }

                keysMap.put (record, rawKeys);
            }


            Result result = new Result ();
            for (Map.Entry<Record, List<ScoredKeys>> entry : keysMap.entrySet()) {
                for (ScoredKeys separateKeys : entry.getValue()) {
                    for (List<String> keys : ScoredKeys.getKeys(separateKeys)) {
                        for (String key : keys) {
                            Result current = result;
                            // Walks or creates one trie node per character. For the word "ap" with
                            // score 3, the root gains child 'a', that gains child 'p', and only
                            // the 'p' node stores the record, with score 3. An empty word adds
                            // nothing.
                            for (int i = 0; i < key.length(); i++) {
                                char ch = key.charAt(i);
                                Result newCurrent = current.results.get(ch);
                                if (newCurrent == null) {
                                    newCurrent = new Result();
                                    Result.addChild(current, ch, newCurrent);
                                }

                                current = newCurrent;

                                // only add the record at the end of the key
                                if (i == key.length() - 1) {
                                    Result.addRecord(current, entry.getKey(), ScoredKeys.getScore(separateKeys));
                                }
                            }
                        }
                    }
                }
            }

            return result;
        }

        /**
         * "variable" names the record inside the search nodes, and "nodes" lists the scored text
         * nodes, read in array order.
         */
        public static class Definition implements Parcelable {
            private final String variable;
            private final List<ScoredNode.Definition> nodes;

            private Definition (JSONObject _object) throws UnknownNodeType {
                variable = _object.optString ("variable");
                nodes = new ArrayList<> ();
                JSONArray array = _object.optJSONArray ("nodes");
                for (int i = 0; i < array.length (); i++) {
                    nodes.add (new ScoredNode.Definition (array.optJSONObject (i)));
                }
            }

            protected Definition (Parcel in) {
                variable = in.readString();
                nodes = in.createTypedArrayList(ScoredNode.Definition.CREATOR);
            }

            static List<ScoredNode.Definition> getNodes(Definition object) {
                return object.nodes;
            }

            static String getVariable(Definition object) {
                return object.variable;
            }

            public Search construct () {
                return new Search (this);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes variable and then the node list, the same order the Parcel constructor reads
             * them back.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(variable);
                dest.writeTypedList(nodes);
            }

            public static final Creator<Definition> CREATOR = new Creator<Definition>() {
                @Override
                public Definition createFromParcel(Parcel in) {
                    return new Definition(in);
                }

                @Override
                public Definition[] newArray(int size) {
                    return new Definition[size];
                }
            };
        }

        /**
         * Pairs one node's text, split into word groups, with the score that node gives each of
         * those words.
         */
        private static class ScoredKeys {
            private final List<List<String>> keys;
            private final int score;

            private ScoredKeys (List<List<String>> keys, int score) {
                this.keys = keys;
                this.score = score;
            }

            static List<List<String>> getKeys(ScoredKeys object) {
                return object.keys;
            }

            static int getScore(ScoredKeys object) {
                return object.score;
            }
        }

        public static class ScoredNode {
            private static class Definition implements Parcelable {
                private final Node.Definition node;
                private final int score;
                private final Type type;

                /**
                 * "score" defaults to 0 when absent. An unknown or missing "type" leaves type
                 * null, since Type.parse returns null instead of throwing.
                 */
                private Definition (JSONObject _node) throws UnknownNodeType {
                    score = _node.optInt ("score");
                    type = Type.parse (_node.optString ("type"));
                    node = NodeDefinitionParser.parseNodeDefinition (_node.optJSONObject("node"));
                }

                protected Definition (Parcel in) {
                    node = in.readParcelable(Node.Definition.class.getClassLoader());
                    score = in.readInt();
                    type = Type.valueOf(in.readString());
                }

                static Node.Definition getNode(Definition object) {
                    return object.node;
                }

                static int getScore(Definition object) {
                    return object.score;
                }

                static Type getType(Definition object) {
                    return object.type;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Writes node, score and type name in the order the Parcel constructor reads them;
                 * the type travels as its enum name and is restored with valueOf.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeParcelable(node, flags);
                    dest.writeInt(score);
                    dest.writeString(type.name());
                }

                public static final Creator<Definition> CREATOR = new Creator<Definition>() {
                    @Override
                    public Definition createFromParcel(Parcel in) {
                        return new Definition(in);
                    }

                    @Override
                    public Definition[] newArray(int size) {
                        return new Definition[size];
                    }
                };

            }

            /**
             * Decides how a node's text becomes word groups. Words yields one group holding all
             * the words, while CommaSeparated yields one group per comma-delimited part; "Red
             * apple, green" becomes [[red, apple], [green]].
             */
            public enum Type {
                Words {
                    @Override
                    public List<List<String>> splitString(String value) {
                        return Collections.singletonList(splitSentence(value));
                    }
                },
                CommaSeparated {
                    @Override
                    public List<List<String>> splitString(String value) {
                        // String.split drops trailing empty parts; an empty part between two
                        // commas yields an empty word group.
                        String[] parts = value.split(",");
                        List<List<String>> commaSeparated = new ArrayList<>();
                        for (String part : parts) {
                            commaSeparated.add(splitSentence(part));
                        }
                        return commaSeparated;
                    }
                };

                static Type parse (String _string) {
                    return getFromString (_string);
                }

                private static Type getFromString (String string) {
                    if (string != null) {
                        switch (string) {
                            case "words":
                                return Words;
                            case "comma_separated":
                                return CommaSeparated;
                        }
                    }

                    return null;
                }

                public abstract List<List<String>> splitString(String value);

                /**
                 * Splits at BreakIterator word boundaries, lowercases each token and keeps only
                 * its letters and digits. Tokens with neither, such as spaces or punctuation, are
                 * skipped, so no empty word is returned. "Hello, World!" gives the tokens Hello,
                 * comma, space, World and !, and the result [hello, world].
                 */
                public static List<String> splitSentence(String sentence) {
                    BreakIterator breakIterator = BreakIterator.getWordInstance();
                    breakIterator.setText(sentence);
                    List<String> words = new ArrayList<>();
                    int start = breakIterator.first();
                    for (int end = breakIterator.next();
                         end != BreakIterator.DONE;
                         start = end, end = breakIterator.next()) {
                        String word = null;
                        String token = sentence.substring(start,end);
                        for (int i = 0; i < token.length(); i++) {
                            char sanitizedCharacter = Character.toLowerCase(token.charAt(i));
                            if (Character.isLetterOrDigit(sanitizedCharacter)) {
                                if (word == null)
                                    word = "" + sanitizedCharacter;
                                else
                                    word += sanitizedCharacter;
                            }
                        }
                        if (word != null)
                            words.add(word);
                    }

                    return words;
                }
            }
        }

        /**
         * One trie node: results maps the next character to a child node. records maps each record
         * with a word ending exactly here to the highest score seen for it.
         */
        public static class Result {
            public final Map<Character, Result> results = new HashMap<> ();
            public final HashMap<Record, Integer> records = new HashMap<> ();

            static void addChild (Result _parent, Character _character, Result _result) {
                _parent.put (_character, _result);
            }

            private Result () {}

            static void addRecord (Result _parent, Record _record, int _score) {
                _parent.put (_record, _score);
            }

            private void put (Character _character, Result _result) {
                results.put(_character, _result);
            }

            /**
             * A record reached here through several words or nodes keeps its best score: scores 2,
             * then 5, then 3 leave 5.
             */
            private void put (Record record, int score) {
                // if the record exists already but the new score is greater then replace it
                if (!records.containsKey(record) || score > records.get(record)) {
                    records.put (record, score);
                }
            }

            /**
             * Returns records highest score first. Distinct scores are sorted descending, and for
             * each score the map is scanned for records holding it, so ties follow HashMap
             * iteration order. {a=2, b=5, c=2} gives b, then a and c. Each distinct score costs a
             * full pass over the map.
             */
            public static List<Record> sortSet(Map<Record,Integer> map) {
                List<Integer> keysSorted = new ArrayList<>(new HashSet<>(map.values()));
                Collections.sort(keysSorted, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        if (o1 > o2) {
                            return -1;
                        }
                        else if (o1.equals(o2)) {
                            return 0;
                        }
                        else {
                            return 1;
                        }
                    }
                });

                List<Record> records = new ArrayList<>();
                for (int key : keysSorted) {
                    for (Map.Entry<Record, Integer> entry : map.entrySet()) {
                        if (entry.getValue() == key) {
                            records.add(entry.getKey());
                        }
                    }
                }

                return records;
            }

            /**
             * Collects this node's records and, recursively, those of every descendant, with a
             * resolver that keeps the larger score for a record met more than once. On a node
             * returned by search, this yields every record having a word that starts with the
             * searched prefix.
             */
            public Map<Record, Integer> getAllScoredRecords() {
                Map<Record, Integer> result = new HashMap<>(records);
                for (Result subResult : results.values()) {
                    MapMerger.ConflictResolver<Integer> scoreResolver = new MapMerger.ConflictResolver<Integer>() {
                        @Override
                        public Integer resolve(Integer existing, Integer additional) {
                            return Math.max(existing, additional);
                        }
                    };
                    result = MapMerger.merge(result, subResult.getAllScoredRecords(), scoreResolver);
                }

                return result;
            }

            /**
             * Follows the string one character at a time from this node. Once a character has no
             * child, current stays null for the rest of the loop, and null is returned. A null or
             * empty string also returns null rather than this node.
             */
            public Result search (String _string) {
                if (_string != null && _string.length() > 0) {

                    Result current = this;
                    for (int i = 0; i < _string.length (); i++) {
                        char ch = _string.charAt (i);
                        if (current != null) {
                            current = current.results.get (ch);
                        }
                    }

                    return current;
                }

                return null;
            }
        }
    }
}
