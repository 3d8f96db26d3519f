/*
 * A Runnable that holds its target weakly and calls run(Object) with it only while the target is
 * still reachable. clear() turns every later run into a no-op.
 */
package cynelia.com.occasio.utils;

import java.lang.ref.WeakReference;

public abstract class WeakRunnable implements Runnable {
    private final WeakReference<Object> reference;

    public WeakRunnable(Object object) {
        this.reference = new WeakReference<>(object);
    }

    public void clear() {
        this.reference.clear();
    }

    @Override
    public void run() {
        Object object = this.reference.get();
        if (object != null) {
            this.run(object);
        }
    }

    public abstract void run(Object object);
}
