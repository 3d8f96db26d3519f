/*
 * Base for objects that update managers notify. When a manager registers an observer, it calls
 * appendUpdateManagers. The observer keeps only weak references to those managers, so
 * removeFromAllUpdateManagers can take it out of each one that is still reachable. postUpdate just
 * hands the value on to update.
 */
package cynelia.com.occasio.update_notifications;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseObserver<V> {
  private static final String TAG = "Observer";

  private final List<WeakReference<BaseUpdateManager>> mWeakUpdateManagers = new ArrayList<>();

  public void appendUpdateManagers(BaseUpdateManager updateManager) {
    mWeakUpdateManagers.add(new WeakReference<>(updateManager));
  }

  public void postUpdate(V param) {
    update(param);
  }

  public void removeFromAllUpdateManagers() {
    for (WeakReference<BaseUpdateManager> managerRef : mWeakUpdateManagers) {
      BaseUpdateManager manager = managerRef.get();
      if (manager == null) { continue; }

      manager.remove(getThis());
    }
    mWeakUpdateManagers.clear();
  }

  protected abstract BaseObserver<V> getThis();

  protected abstract void update(V param);
}
