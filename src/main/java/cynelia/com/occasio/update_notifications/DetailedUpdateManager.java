/*
 * Update manager for DetailedObserver types that hands itself to observers through getThis.
 */
package cynelia.com.occasio.update_notifications;

public abstract class DetailedUpdateManager<C, V> extends BaseUpdateManager<C, V, DetailedObserver<V>> {
  @Override
  protected final DetailedUpdateManager<C, V> getThis() {
    return this;
  }
}
