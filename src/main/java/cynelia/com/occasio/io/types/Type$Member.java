package cynelia.com.occasio.io.types;

import cynelia.com.occasio.update_notifications.IUpdatables;

public interface Type$Member extends Type$Any {
  /**
   * Looks up a named member; may return null when it is absent.
   */
  Type$Any subscript(String key, IUpdatables updatables);
}
