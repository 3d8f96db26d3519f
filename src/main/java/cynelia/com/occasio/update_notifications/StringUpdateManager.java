/*
 * Process-wide manager that registers DetailedObservers under a String key. notifyKeys notifies
 * each observer whose key is contained in the given set. The synchronized getInstance creates the
 * single instance on its first call.
 */
package cynelia.com.occasio.update_notifications;

import java.util.Set;

public final class StringUpdateManager extends DetailedUpdateManager<String, Set> {
  private static StringUpdateManager instance;

  public static synchronized StringUpdateManager getInstance() {
    if (instance == null) instance = new StringUpdateManager();

    return instance;
  }

  public void addObserver(DetailedObserver observer, String key) {
    super.add(observer, key);
  }

  @Override
  public void add(DetailedObserver<Set> observer, String updateCondition) {
    addObserver(observer, updateCondition);
  }

  public boolean matchesKey(String key, Set keys) {
    boolean matches = false;
    // A null key or a null set never matches, so an observer added through the one-argument add,
    // which passes a null key, is never notified here.
    if (keys != null && key != null) {
      matches = keys.contains(key);
    }
    return matches;
  }

  /**
   * Notifies the observers whose key is contained in the given set.
   *
   * @param  notifierInfo containing a set of keys
   */
  public void notifyKeys(Set notifierInfo) {
    super.postUpdate(notifierInfo);
  }

  @Override
  public boolean meetsCondition(String updateCondition, Set notifierInfo) {
    return matchesKey(updateCondition, notifierInfo);
  }
}
