/*
 * Named value source that is read through an IUpdatables collector, which implementations pass
 * along while they evaluate.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.update_notifications.IUpdatables;

public interface AnyProperty<T> {
    String getName();
    T getOptionalValue(IUpdatables updatables);
}
