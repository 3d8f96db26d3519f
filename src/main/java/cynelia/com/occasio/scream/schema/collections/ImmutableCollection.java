/*
 * Holds a list of values as one script value that can be parcelled and turned into a JavaScript
 * array. The static construct method is the only place a search definition is attached, and search
 * builds a search object from it on first use and keeps it for later calls. Parcelling writes only
 * the values, so a collection read back through CREATOR has no search definition.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import ParcelTools.ParcelHelper;

/**
 * An ordered collection value. Collections of records that a dynamic collection builds also carry
 * that collection's search definition, so that keyword search can run over them.
 */
public class ImmutableCollection<T extends Type.Any> extends BaseCollection<T> implements Type.Any {
    public static final Parcelable.Creator<ImmutableCollection> CREATOR = new Parcelable.Creator<ImmutableCollection>() {
        @Override
        public ImmutableCollection createFromParcel(Parcel source) {
            return new ImmutableCollection<>(ParcelHelper.readList(source, Type.Any.class));
        }

        @Override
        public ImmutableCollection[] newArray(int size) {
            return new ImmutableCollection[size];
        }
    };

    /**
     * Null except on collections made by construct.
     */
    private DynamicRecordCollection.Search.Definition searchDefinition;
    /**
     * Built lazily from searchDefinition and then reused.
     */
    private DynamicRecordCollection.Search search;

    public ImmutableCollection() {
        super();
    }

    public ImmutableCollection(Collection<T> values) {
        super(values);
    }

    public ImmutableCollection(T[] values) {
        super(Arrays.asList(values));
    }

    @SafeVarargs
    public ImmutableCollection(T first, T... rest) {
        // Appends in argument order: (a, b, c) yields [a, b, c], and a single argument yields a
        // one-element list.
        super(new ArrayList<T>());
        mValues.add(first);
        mValues.addAll(Arrays.asList(rest));
    }

    public static ImmutableCollection<Record> construct(DynamicRecordCollection.Search.Definition searchDefinition, Collection<Record> records) {
        ImmutableCollection<Record> collection = new ImmutableCollection<>(records);
        collection.searchDefinition = searchDefinition;
        return collection;
    }

    /**
     * The creator for collection properties: a collection value passes as it is.
     */
    public static cynelia.com.occasio.io.types.Creator.Castable<ImmutableCollection<?>> constructor() {
        return value -> value;
    }

    /**
     * The keyword trie over these records, or null when the collection has no search definition.
     */
    @SuppressWarnings("unchecked")
    public DynamicRecordCollection.Search.Result search(VariableScope variableScope, IUpdatables updatables) {
        if (searchDefinition == null) {
            return null;
        }
        if (search == null) {
            // Built once per collection, so repeated searches reuse the same search object.
            search = searchDefinition.construct();
        }
        // The unchecked cast holds because only construct sets a search definition, and construct
        // only makes Record collections.
        return search.search((List<Record>) mValues, updatables, variableScope);
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        List<JavaScriptValue> values = new ArrayList<>();
        for (T value : mValues) {
            // Null elements become the factory's no-argument value so every index keeps its place
            // in the JavaScript array.
            values.add(value == null ? JavaScriptValueFactory.create() : value.createJavaScriptValue());
        }
        return JavaScriptValueFactory.create(values);
    }

    @Override
    public boolean equals(Object other) {
        // Compares contents only, so two collections with the same values are equal whatever their
        // search definitions.
        return other instanceof ImmutableCollection && contentEquals((ImmutableCollection<T>) other);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the values are written; searchDefinition and the cached search are not.
        ParcelHelper.writeList(dest, mValues);
    }
}
