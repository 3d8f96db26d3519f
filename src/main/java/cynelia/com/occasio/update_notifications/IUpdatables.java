/*
 * Set type for the UpdatingType dependencies that CacheObserver.updateCache collects.
 */
package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

import java.util.Set;

public interface IUpdatables extends Set<UpdatingType> {

}
