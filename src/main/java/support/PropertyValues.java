/*
 * Reads a property's current optional value in a single call, with no subscription to later
 * changes.
 */
package support;

import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.update_notifications.CoordinateFormat;

/**
 * Reads a property once, without following its later changes.
 */
public final class PropertyValues {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private PropertyValues() {
    }

    public static <T> T valueOf(AnyProperty<T> property) {
        return property.getOptionalValue(CoordinateFormat.INSTANCE);
    }
}
