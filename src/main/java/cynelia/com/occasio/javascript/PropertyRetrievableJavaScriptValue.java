/*
 * Adapts a Rhino Scriptable, which a subclass supplies through getScriptableValue, into a value
 * whose properties can be read. Reads go through ScriptableObject and are converted by
 * JavaScriptValueFactory.create. getProperty caches each key it is asked for, including keys that
 * were not found. getAllProperties gets a full map through a LazyLoader that is kept apart from
 * that cache. hasProperty asks Rhino every time. All conversions and type tests fall back to
 * JavaScriptValueDefaults.
 */
package cynelia.com.occasio.javascript;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public abstract class PropertyRetrievableJavaScriptValue implements JavaScriptValue {

  /**
   * Per-key cache for getProperty; the wrapper lets a miss be stored as a non-null entry holding
   * null.
   */
  private final Map<String, JavaScriptValueWrapper> properties = new HashMap<String, JavaScriptValueWrapper>();
  /**
   * Builds the map that getAllProperties returns; it neither reads nor fills the properties cache.
   */
  private final LazyLoader mapLazyLoader = new LazyLoader() {
    @Override protected Map<String, JavaScriptValue> getInstanceOf() {
      Map<String, JavaScriptValue> map = new HashMap<String, JavaScriptValue>();
      for (Object obj : ScriptableObject.getPropertyIds(getScriptableValue())) {
        // A numeric id, as an array index would give, is looked up by index and keyed by its text.
        String name = String.valueOf(obj);
        Object raw = obj instanceof Integer
            ? ScriptableObject.getProperty(getScriptableValue(), ((Integer) obj).intValue())
            : ScriptableObject.getProperty(getScriptableValue(), name);
        map.put(name, JavaScriptValueFactory.create(raw));
      }
      return map;
    }
  };

  @Override public JavaScriptValue[] asArray() {
    return JavaScriptValueDefaults.defaultAsArray(this);
  }

  @Override public boolean asBoolean() {
    return JavaScriptValueDefaults.defaultAsBoolean(this);
  }

  @Override public Date asDate() {
    return JavaScriptValueDefaults.defaultAsDate(this);
  }

  @Override public JavaScriptFunction asFunction() {
    return JavaScriptValueDefaults.defaultAsFunction(this);
  }

  @Override public Number asNumber() {
    return JavaScriptValueDefaults.defaultAsNumber(this);
  }

  @Override public String asString() {
    return JavaScriptValueDefaults.defaultAsString(this);
  }

  @Override public boolean canRetrieveProperties() {
    return true;
  }

  @Override public Map<String, JavaScriptValue> getAllProperties() {
    // This is an unchecked cast of whatever the LazyLoader returns, which is the map built above.
    return (Map<String, JavaScriptValue>) mapLazyLoader.get();
  }

  @Override public JavaScriptValue getProperty(String key) {
    // A cached entry, even one holding null, answers without touching the Scriptable; for example,
    // a second getProperty("x") after a miss returns null straight from the cache.
    JavaScriptValueWrapper wrapper = this.properties.get(key);
    if (wrapper != null) {
      return JavaScriptValueWrapper.unwrap(wrapper);
    } else {
      // The lookup is by name only, so an index such as "0" takes the string path here, unlike the
      // integer path that getAllProperties uses.
      Object rawValue = ScriptableObject.getProperty(this.getScriptableValue(), key);
      if (rawValue != Scriptable.NOT_FOUND) {
        JavaScriptValue value = JavaScriptValueFactory.create(rawValue);
        this.properties.put(key, new JavaScriptValueWrapper(value));
        return value;
      } else {
        // Misses are cached too, so a property added to the object later still reads as null
        // through this instance.
        this.properties.put(key, new JavaScriptValueWrapper(null));
        return null;
      }
    }
  }

  @Override public boolean hasProperty(String key) {
    // Uses neither cache, so it can answer true for a key that getProperty has already cached as
    // null.
    return ScriptableObject.hasProperty(this.getScriptableValue(), key);
  }

  @Override public boolean isArray() {
    return JavaScriptValueDefaults.defaultIsArray(this);
  }

  @Override public boolean isBoolean() {
    return JavaScriptValueDefaults.defaultIsBoolean(this);
  }

  @Override public boolean isDate() {
    return JavaScriptValueDefaults.defaultIsDate(this);
  }

  @Override public boolean isFunction() {
    return JavaScriptValueDefaults.defaultIsFunction(this);
  }

  @Override public boolean isNumber() {
    return JavaScriptValueDefaults.defaultIsNumber(this);
  }

  @Override public boolean isString() {
    return JavaScriptValueDefaults.defaultIsString(this);
  }

  @Override public boolean isUndefined() {
    return JavaScriptValueDefaults.defaultIsUndefined(this);
  }

  /**
   * It is called on every lookup, so it should return the same object each time or the caches and
   * the live reads will disagree.
   */
  protected abstract Scriptable getScriptableValue();

  /**
   * With this wrapper, HashMap.get returning null means only that a key has never been looked up,
   * not that it was missing.
   */
  private static class JavaScriptValueWrapper {

    private final JavaScriptValue value;

    private JavaScriptValueWrapper(JavaScriptValue value) {
      this.value = value;
    }

    static JavaScriptValue unwrap(JavaScriptValueWrapper wrapper) {
      return wrapper.value;
    }
  }
}
