/*
 * Null-tolerant helpers that read typed properties out of JavaScriptValue objects or out of maps
 * of them. Each typed getter funnels into one of the two getProperty overloads. These return the
 * caller's default, which is null unless one is given, when the container is null or the property
 * is absent or undefined. Otherwise they hand the value to an unwrap lambda that converts it to
 * the requested type.
 */
package cynelia.com.occasio.javascript

import java.util.Date

internal object JavaScriptUtils {

    @JvmStatic
    fun getAllProperties(value: JavaScriptValue?, propertyName: String): Map<String, JavaScriptValue>? {

        return getProperty<Map<String, JavaScriptValue>>(
            value,
            propertyName,
            null,
            { it.allProperties })

    }

    @JvmStatic
     fun getJSValue(map: Map<String, JavaScriptValue>?, key: String): JavaScriptValue? {
         // Unlike the getters below, this one reads from a map; a key mapped to a null value still
         // yields the default.
         return getProperty(map, key, unwrap = { it })
    }

    @JvmStatic
    fun mapToJavaValues(inputMap: Map<String, JavaScriptValue>): Map<String, Any?> {
        val result = mutableMapOf<String, Any?>()

        for ((key, value) in inputMap) {
            // mutableMapOf keeps insertion order, so the result iterates in the same order as the
            // input map.
            result[key] = value.asJavaScriptValue()
        }

        return result
    }

    @JvmStatic
    fun getArray(value: JavaScriptValue?, propertyName: String): Array<JavaScriptValue>? {

        return getProperty<Array<JavaScriptValue>>(
            value,
            propertyName,
            null,
            { it.asArray() })

    }

    @JvmStatic
    fun getBoolean(value: JavaScriptValue?, propertyName: String): Boolean? {
        return getProperty<Boolean>(
            value,
            propertyName,
            null,
            { it.asBoolean() })

    }

    @JvmStatic
    fun getDate(value: JavaScriptValue?, propertyName: String): Date? {
        return getProperty<Date>(
            value,
            propertyName,
            null,
            { it.asDate() })

    }

    @JvmStatic
    fun getFunction(value: JavaScriptValue?, propertyName: String): JavaScriptFunction? {
        return getProperty<JavaScriptFunction>(
            value,
            propertyName,
            null,
            { it.asFunction() })

    }

    @JvmStatic
    fun getJSValue(value: JavaScriptValue?, propertyName: String): JavaScriptValue? {
        // Returns the raw property, except that an undefined property comes back as null.
        return getProperty(value, propertyName, null, { it })
    }

    @JvmStatic
    fun getNumber(value: JavaScriptValue?, propertyName: String): Number? {
        return getProperty<Number>(
            value,
            propertyName,
            null,
            { it.asNumber() })

    }

    @JvmStatic
    @JvmOverloads
    fun getString(value: JavaScriptValue?, propertyName: String, default: String? = null): String? {
        // For example, getString(v, "name", "x") gives "x" when v is null or when v.name is
        // missing or undefined.
        return getProperty(value, propertyName, default, { it.asString() })
    }

    @JvmStatic
    fun generateMapOfNulls(keys: List<String>): Map<String, JavaScriptValue> {
        // Every key gets its own fresh value from create(), which builds a NullJavaScriptValue.
        return keys.associateWith { JavaScriptValueFactory.create() }
    }



    // Missing keys and undefined values fall back to the default
    @JvmStatic
    @JvmOverloads
    fun <T>  getProperty(
        map: Map<String, JavaScriptValue>?,
        key: String,
        default: T? = null,
        unwrap: (JavaScriptValue) -> T
    ): T? {

        // A key that is present but mapped to null is treated the same as a missing key.
        if (map?.containsKey(key) == true) {
            val value = map[key]

            if (value != null && !value.isUndefined())  {
                // Whatever unwrap throws is not caught here and reaches the caller.
                return unwrap.invoke(value)
            }
        }

        return default
    }

    @JvmStatic
    fun <T>  getProperty(
        value: JavaScriptValue?,
        name: String,
        default: T? = null,
        unwrap: (JavaScriptValue) -> T): T? {

        // A null container yields a null property, which takes the default path.
        val property = value?.getProperty(name)
        if (property == null || property.isUndefined()) {
            return default
        }

        return unwrap.invoke(property)
    }
}
