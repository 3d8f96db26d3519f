package cynelia.com.occasio.update_notifications;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds observers as weak keys with one update condition each. An observer that is no longer
 * referenced elsewhere drops out without being removed.
 */
public abstract class BaseUpdateManager {
  private final WeakHashMap<BaseObserver, Object> mObservers = new WeakHashMap<>();

  protected BaseUpdateManager() {
    // nothing
  }

  protected void add(BaseObserver param) {
    add(param, null);
  }

  /**
   * A null observer throws. Adding the same observer again replaces its condition, but it records
   * this manager a second time on the observer.
   */
  protected void add(BaseObserver observer, Object updateCondition) {
    if (observer != null) {
      mObservers.put(observer, updateCondition);
      observer.appendUpdateManagers(getThis());
    } else {
      throw new RuntimeException();
    }
  }

  protected Collection<Object> getConditions() {
    return mObservers.values();
  }

  protected abstract BaseUpdateManager getThis();

  protected abstract boolean meetsCondition(Object condition, Object notifierInfo);

  protected void postUpdate(Object notifierInfo) {
    // Iterates over a copy, so an observer may add or remove itself during its own update without
    // a ConcurrentModificationException.
    for (Map.Entry<BaseObserver, Object> entry : new ArrayList<>(mObservers.entrySet())) {
      BaseObserver observer = entry.getKey();
      // Guards against a key cleared by the garbage collector while the copy is walked.
      if (observer == null) {
        continue;
      }
      Object updateCondition = entry.getValue();
      if (meetsCondition(updateCondition, notifierInfo)) {
        observer.postUpdate(notifierInfo);
      }
    }
  }

  public <S extends BaseObserver> void remove(S observer) {
    mObservers.remove(observer);
  }
}
