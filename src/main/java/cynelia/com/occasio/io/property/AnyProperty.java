package cynelia.com.occasio.io.property;

import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * A named value whose read records its dependencies in the given updatables.
 */
public interface AnyProperty {
    String getName();
    Object getOptionalValue(IUpdatables updatables);
}
