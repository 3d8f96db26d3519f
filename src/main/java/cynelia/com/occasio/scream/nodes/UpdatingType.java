/*
 * Exposes the UpdateManager that an UpdatableValueCache observer subscribes to for changes.
 */
package cynelia.com.occasio.scream.nodes;

import cynelia.com.occasio.update_notifications.UpdateManager;

public interface UpdatingType {
    UpdateManager getUpdateManager();
}
