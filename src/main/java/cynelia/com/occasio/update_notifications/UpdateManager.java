/*
 * Update manager for plain Observers with no conditions that is also its own UpdatingType, so
 * CacheObserver can register with it through getUpdateManager. triggerUpdate notifies all
 * registered observers.
 */
package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

public class UpdateManager extends BaseUpdateManager<Void, Void, Observer> implements UpdatingType {
  public void addObserver(Observer observer) {
    super.add(observer);
  }

  @Override
  protected UpdateManager getThis() {
    return this;
  }

  /**
   * Accepts every observer; subclasses can override this to filter.
   */
  protected boolean checkCondition(Void condition, Void notifierInfo) {
    return true;
  }

  public void triggerUpdate() { postUpdate(null); }

  @Override
  protected boolean meetsCondition(Void condition, Void notifierInfo) {
    return checkCondition(condition, notifierInfo);
  }

  @Override
  public UpdateManager getUpdateManager() {
    return this;
  }
}
