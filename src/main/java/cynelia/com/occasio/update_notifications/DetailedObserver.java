/*
 * Observer base for typed notification values that supplies itself through getThis.
 */
package cynelia.com.occasio.update_notifications;

public abstract class DetailedObserver<V> extends BaseObserver<V> {
  @Override
  protected final DetailedObserver<V> getThis() {
    return this;
  }
}
