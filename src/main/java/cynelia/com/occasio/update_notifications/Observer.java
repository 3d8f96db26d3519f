/*
 * Observer without a notification value. update(Void) defers to the current thread's UpdateBatcher
 * while a batch is open, and otherwise calls update() at once.
 */
package cynelia.com.occasio.update_notifications;

public abstract class Observer extends BaseObserver<Void> {
  protected Observer() {
    // nothing
  }

  @Override
  protected final Observer getThis() {
    return this;
  }

  @Override
  protected final void update(Void param) {
    if (!UpdateBatcher.getInstance().deferIfBatching(this)) {
      update();
    }
  }

  protected abstract void update();
}
