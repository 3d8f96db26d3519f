/*
 * Keeps observers in a WeakHashMap from observer to an optional condition, so an observer nothing
 * else references drops out without explicit removal. add records the pair and tells the observer
 * about this manager. postUpdate asks meetsCondition about each observer's condition and forwards
 * the value to the observers it accepts.
 */
package cynelia.com.occasio.update_notifications;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseUpdateManager<C, V, O extends BaseObserver<V>> {
  private final WeakHashMap<O, C> mObservers = new WeakHashMap<>();

  protected BaseUpdateManager() {
    // nothing
  }

  protected void add(O param) {
    add(param, null);
  }

  protected void add(O observer, C updateCondition) {
    if (observer != null) {
      mObservers.put(observer, updateCondition);
      observer.appendUpdateManagers(getThis());
    } else {
      throw new RuntimeException();
    }
  }

  protected Collection<C> getConditions() {
    return mObservers.values();
  }

  protected abstract BaseUpdateManager<C, V, O> getThis();

  protected abstract boolean meetsCondition(C condition, V notifierInfo);

  protected void postUpdate(V notifierInfo) {
    // Iterates a copy, so observers that register or remove themselves while being notified cannot
    // break the loop.
    for (Map.Entry<O, C> entry : new ArrayList<>(mObservers.entrySet())) {
      O observer = entry.getKey();
      if (observer == null) {
        continue;
      }
      C updateCondition = entry.getValue();
      if (meetsCondition(updateCondition, notifierInfo)) {
        observer.postUpdate(notifierInfo);
      }
    }
  }

  public <S extends BaseObserver> void remove(S observer) {
    mObservers.remove(observer);
  }
}
