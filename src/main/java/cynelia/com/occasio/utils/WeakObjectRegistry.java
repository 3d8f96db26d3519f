/*
 * Maps int ids to objects that are held either strongly or through a WeakReference. Ids count up
 * from 1 with each add. getById returns null for an unknown or removed id, and also for a weakly
 * held object that has been collected.
 */
package cynelia.com.occasio.utils;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

public abstract class WeakObjectRegistry {

    interface ValueHolder {
        Object get();

        class StrongValueHolder implements ValueHolder {

            private final Object value;

            protected StrongValueHolder(Object value) {
                this.value = value;
            }

            @Override
            public Object get() {
                return value;
            }
        }

        class WeakValueHolder implements ValueHolder {

            private final WeakReference reference;

            protected WeakValueHolder(Object value) {
                this.reference = new WeakReference(value);
            }

            @Override
            public Object get() {
                return this.reference.get();
            }
        }
    }

    private int nextId = 0;
    private final SparseArray entries = new SparseArray();

    protected WeakObjectRegistry() {

    }

    public synchronized int addStrong(Object object) {
        // The increment and the put both happen under the lock, so the nextId returned here still
        // equals id.
        int id = ++nextId;
        entries.put(id, new ValueHolder.StrongValueHolder(object));
        return nextId;
    }

    public synchronized int addWeak(Object object) {
        int id = ++nextId;
        entries.put(id, new ValueHolder.WeakValueHolder(object));
        return nextId;
    }

    /**
     * Synchronized like the writes, since SparseArray is not thread-safe.
     */
    public Object getById(int id) {
        ValueHolder holder;
        synchronized (this) {
            holder = (ValueHolder) entries.get(id);
        }
        // holder.get() runs outside the lock, since a holder never changes after it is created.
        if (holder != null) {
            return holder.get();
        }
        return null;
    }

    public synchronized void removeById(int id) {
        entries.remove(id);
    }
}
