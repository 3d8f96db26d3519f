package model;

import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.HashMap;
import java.util.Map;

/**
 * An object's named properties: subclasses register them, and scripts find them by name.
 */
public class ObjectInstance {
    private final Map<String, AnyProperty> properties = new HashMap<>();

    /**
     * A later property with the same name replaces the earlier one.
     */
    protected void register(AnyProperty... properties) {
        for (AnyProperty property : properties) {
            this.properties.put(property.getName(), property);
        }
    }

    /**
     * Null when no property of that name was registered.
     */
    public AnyProperty getProperty(String name, IUpdatables updatables) {
        return properties.get(name);
    }
}
