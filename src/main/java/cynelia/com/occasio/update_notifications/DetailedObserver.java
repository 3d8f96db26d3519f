package cynelia.com.occasio.update_notifications;

/**
 * Observer for managers that pass detail with each update.
 */
public abstract class DetailedObserver extends BaseObserver {
  @Override
  protected final DetailedObserver getThis() {
    return this;
  }
}
