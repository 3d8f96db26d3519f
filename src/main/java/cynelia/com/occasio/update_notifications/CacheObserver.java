/*
 * Caches a computed value and recomputes it when any dependency notifies. updateCache computes the
 * value and fills the given set with the UpdatingType dependencies it used. registerWithUpdatables
 * then replaces every earlier registration with one per dependency, so the latest computation
 * decides what triggers the next update. cacheChangedUpdate runs only when a recomputed value
 * differs from the cached one.
 */
package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

public abstract class CacheObserver<T> extends Observer {

  private CacheHolder cacheHolder = null;

  private void registerWithUpdatables(IUpdatables updatables) {
    removeFromAllUpdateManagers();
    for (UpdatingType updatable : updatables) {
      updatable.getUpdateManager().addObserver(this);
    }
  }

  /**
   * Two nulls count as equal and null never equals a value, so cacheEquals only ever sees non-null
   * arguments.
   */
  private boolean isSameCache(T a, T b) {
    if (a == null && b == null) {
      return true;
    }
    return a != null && b != null && cacheEquals(a, b);
  }

  protected abstract T updateCache(IUpdatables updatables);

  protected abstract void cacheChangedUpdate();

  protected abstract boolean cacheEquals(T a, T b);

  @SuppressWarnings({"WeakerAccess", "unchecked"})
  public final T getCache() {
    // The holder, not the value, marks a computed cache, so a null result is kept instead of being
    // recomputed on every call.
    if (cacheHolder == null) {
      UpdatableSet updatables = new UpdatableSet();
      cacheHolder = new CacheHolder(updateCache(updatables));
      registerWithUpdatables(updatables);
    }
    return (T) CacheHolder.getValue(cacheHolder);
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void update() {
    UpdatableSet updatables = new UpdatableSet();
    T updatedValue = updateCache(updatables);
    registerWithUpdatables(updatables);
    T oldValue = cacheHolder != null ? (T) CacheHolder.getValue(cacheHolder) : null;
    if (!isSameCache(oldValue, updatedValue)) {
      cacheHolder = new CacheHolder(updatedValue);
      cacheChangedUpdate();
    }
  }

  private static class CacheHolder {
    private final Object value;

    private CacheHolder(Object value) {
      this.value = value;
    }

    static Object getValue(CacheHolder holder) {
      return holder.value;
    }
  }
}
