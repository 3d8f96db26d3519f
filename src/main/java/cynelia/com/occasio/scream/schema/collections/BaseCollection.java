/*
 * Keeps an ordered list of typed values for subclasses. Both constructors start from a fresh
 * ArrayList, copying any given collection. getValues hands back a copy, while remove changes the
 * backing list in place. hashCode and toString follow the list.
 */
package cynelia.com.occasio.scream.schema.collections;

import cynelia.com.occasio.io.types.Type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseCollection<T extends Type.Any> {

    protected final List<T> mValues;

    protected BaseCollection () {
        mValues = new ArrayList<>();
    }

    protected BaseCollection (Collection<T> _values) {
        mValues = new ArrayList<>(_values);
    }

    /**
     * Compares the two lists element by element; a null argument gives false.
     */
    protected boolean contentEquals (BaseCollection<T> _collection) {
        return _collection != null && mValues.equals(_collection.mValues);
    }

    public int getCount () {
        return mValues.size();
    }

    public T getValue (int _index) {
        return mValues.get(_index);
    }

    public List<T> getValues () {
        return new ArrayList<>(mValues);
    }

    @Override
    public int hashCode() {
        return mValues.hashCode();
    }

    public T remove (int _index) {
        return mValues.remove(_index);
    }

    @Override
    public String toString () {
        return mValues.toString();
    }
}
