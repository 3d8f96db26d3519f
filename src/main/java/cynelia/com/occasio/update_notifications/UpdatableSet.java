/*
 * Plain HashSet of UpdatingType values that serves as IUpdatables for CacheObserver.
 */
package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

import java.util.HashSet;

public class UpdatableSet extends HashSet<UpdatingType> implements IUpdatables {
}
