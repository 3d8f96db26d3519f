package cynelia.com.occasio.update_notifications;

/**
 * Manager whose updates carry detail that observers' conditions are matched against.
 */
public abstract class DetailedUpdateManager extends BaseUpdateManager {
  @Override
  protected final DetailedUpdateManager getThis() {
    return this;
  }
}
