/*
 * Wraps one object's properties as a typed value. Expressions read its members through subscript,
 * and passing it to JavaScript or a Parcel replaces the object with an integer id from a shared
 * weak registry, which CREATOR turns back into a reference. Equality and hashing use the identity
 * of the wrapped properties, so two references to the same object are equal however they were
 * made.
 */
package cynelia.com.occasio.ui.presentation;

import android.os.Parcel;

import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.WeakObjectRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * A named object as a value in a variable scope: expressions read its properties as members, and
 * scripts hold it as {"type": "ObjectReference", "reference": id}, the id of a weak registry entry.
 */
public class ObjectReference implements Type.Member {
    /**
     * One registry for every reference, so an id written by any instance can be resolved by
     * CREATOR.
     */
    private static final WeakObjectRegistry registry = new WeakObjectRegistry() {
    };

    public static final cynelia.com.occasio.io.types.Creator.Any CREATOR = new cynelia.com.occasio.io.types.Creator.Any<ObjectReference>() {
        @Override
        protected ObjectReference with(JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            // A missing "reference" number, or an id whose entry is null or not IObjectProperties,
            // fails with InvalidPrimitive.
            Number reference = JavaScriptUtils.getNumber(value, "reference");
            Object properties = reference != null ? registry.getById(reference.intValue()) : null;
            if (!(properties instanceof IObjectProperties)) {
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
            return new ObjectReference((IObjectProperties<?>) properties);
        }

        @Override
        public ObjectReference createFromParcel(Parcel source) {
            // Same lookup as with, but an unresolvable id yields null instead of throwing.
            Object properties = registry.getById(source.readInt());
            return properties instanceof IObjectProperties ? new ObjectReference((IObjectProperties<?>) properties) : null;
        }

        @Override
        public ObjectReference[] newArray(int size) {
            return new ObjectReference[size];
        }
    };

    private final IObjectProperties<?> properties;

    public ObjectReference(IObjectProperties<?> properties) {
        this.properties = properties;
    }

    public IObjectProperties<?> get() {
        return properties;
    }

    /** The value of the object's property of that name, or null. */
    @Override
    public Type.Any subscript(String key, IUpdatables updatables) {
        // An unknown key gives null rather than an error, and updatables is passed to both the
        // lookup and the read.
        AnyProperty<?> property = properties.getProperty(key, updatables);
        return property != null ? (Type.Any) property.getOptionalValue(updatables) : null;
    }

    /**
     * Calls addWeak on every use and returns the id it gives, which both createJavaScriptValue and
     * writeToParcel rely on.
     */
    private int reference() {
        return registry.addWeak(properties);
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        Map<String, JavaScriptValue> value = new HashMap<>();
        value.put("type", JavaScriptValueFactory.create("ObjectReference"));
        value.put("reference", JavaScriptValueFactory.create(reference()));
        return JavaScriptValueFactory.create(value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ObjectReference && ((ObjectReference) other).properties == properties;
    }

    @Override
    public int hashCode() {
        // Identity hash of the wrapped properties, consistent with equals, which compares them
        // with ==.
        return System.identityHashCode(properties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reference());
    }
}
