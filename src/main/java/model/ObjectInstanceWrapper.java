package model;

/**
 * Holds an object instance for classes that offer typed accessors over its properties.
 */
public class ObjectInstanceWrapper {
    private final ObjectInstance objectInstance;

    public ObjectInstanceWrapper(ObjectInstance objectInstance) {
        this.objectInstance = objectInstance;
    }

    public ObjectInstance getObjectInstance() {
        return objectInstance;
    }
}
