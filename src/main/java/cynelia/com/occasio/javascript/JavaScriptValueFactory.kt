/*
 * Wraps Kotlin and Rhino values as JavaScriptValue objects. Each typed create overload maps
 * straight to one wrapper class, chosen at compile time from the argument's static type.
 * create(Any?) makes the same choice at run time through an ordered chain of type checks and
 * throws ClassCastException for anything it cannot map. The no-argument create gives a null value
 * and createUndefined gives an undefined one.
 */
package cynelia.com.occasio.javascript

import cynelia.com.occasio.scream.schema.RecordIdentifier

import java.util.Date

import org.mozilla.javascript.ArgumentsJavaScriptValue
import org.mozilla.javascript.ConsString
import org.mozilla.javascript.Function
import org.mozilla.javascript.NativeArray
import org.mozilla.javascript.NativeDateJavaScriptValue
import org.mozilla.javascript.NativeErrorJavaScriptValue
import org.mozilla.javascript.NativeObject
import org.mozilla.javascript.Undefined

internal object JavaScriptValueFactory {
    @JvmStatic
    fun create(): JavaScriptValue {
        return NullJavaScriptValue()
    }

    @JvmStatic
    fun createUndefined(): JavaScriptValue {
        return UndefinedJavaScriptValue()
    }

    @JvmStatic
    fun create(value: String?): JavaScriptValue {
        return StringJavaScriptValue(value)
    }

    @JvmStatic
    fun create(value: Number?): JavaScriptValue {
        return NumberJavaScriptValue(value)
    }

    @JvmStatic
    fun create(value: Boolean): JavaScriptValue {
        return BooleanJavaScriptValue(value)
    }

    @JvmStatic
    fun create(value: Array<JavaScriptValue>?): JavaScriptValue {
        return ArrayJavaScriptValue(value)
    }

    @JvmStatic
    fun create(value: NativeArray?): JavaScriptValue {
        return NativeArrayJavaScriptValue(value)
    }

    @JvmStatic
    fun create(value: Map<String, JavaScriptValue>?): JavaScriptValue {
        return MapJavaScriptValue(value)
    }

    @JvmStatic
    fun create(value: Date?): JavaScriptValue {
        return DateJavaScriptValue(value)
    }

    @JvmStatic
    fun create(value: JavaScriptFunction?): JavaScriptValue {
        return FunctionJavaScriptValue(value)
    }

    @JvmStatic
    fun create(value: List<JavaScriptValue>?): JavaScriptValue {
        return ListJavaScriptValue(value)
    }

    @JvmStatic
    fun create(value: NativeObject?): JavaScriptValue {
        return NativeObjectJavaScriptValue(value)
    }

    /**
     * The checks run from top to bottom and the first match wins, so their order decides which
     * wrapper an object gets when it satisfies several checks.
     */
    @JvmStatic
    fun create(value: Any?): JavaScriptValue {
        return when {
            value is String -> {
                StringJavaScriptValue(value)
            }
            value is Number -> {
                NumberJavaScriptValue(value)
            }
            value is Boolean -> {
                BooleanJavaScriptValue(value)
            }
            value is Array<*> -> {
                // Assumes every element is already a JavaScriptValue.
                @Suppress("UNCHECKED_CAST")
                ArrayJavaScriptValue(value as Array<JavaScriptValue>)
            }
            // Rhino's NativeObject implements Map, and testing it before the Map case keeps it in
            // its own wrapper.
            value is NativeObject -> {
                NativeObjectJavaScriptValue(value)
            }
            value is Map<*, *> -> {
                @Suppress("UNCHECKED_CAST")
                MapJavaScriptValue(value as Map<String, JavaScriptValue>)
            }
            value is Date -> {
                DateJavaScriptValue(value)
            }
            // Rhino's NativeArray implements List, so it has to be tested before the List case
            // below.
            value is NativeArray -> {
                NativeArrayJavaScriptValue(value)
            }
            value is List<*> -> {
                @Suppress("UNCHECKED_CAST")
                ListJavaScriptValue(value as List<JavaScriptValue>)
            }
            // A Rhino callable is first wrapped in a JavaScriptFunction and then in a
            // FunctionJavaScriptValue.
            value is Function -> {
                FunctionJavaScriptValue(JavaScriptFunction(value))
            }
            // These three cases use the wrappers' own instanceOf helpers rather than an is check,
            // and build their result through createInstance.
            NativeDateJavaScriptValue.instanceOf(value) -> {
                NativeDateJavaScriptValue.createInstance(value)
            }

            ArgumentsJavaScriptValue.instanceOf(value) -> {
                ArgumentsJavaScriptValue.createInstance(value)
            }

            NativeErrorJavaScriptValue.instanceOf(value) -> {
                NativeErrorJavaScriptValue.createInstance(value)
            }

            // Rhino's ConsString holds joined string parts; toString flattens them into a plain
            // String.
            value is ConsString -> {
                StringJavaScriptValue(value.toString())
            }

            value is Undefined -> {
                UndefinedJavaScriptValue()
            }

            // null fails every is check above, so it lands here and becomes a NullJavaScriptValue,
            // just as create() does.
            value == null -> {
                NullJavaScriptValue()
            }

            // A numeric record id becomes a JavaScript number, and a UUID id becomes its string
            // form.
            value is RecordIdentifier.IDType.Numeric -> {
                NumberJavaScriptValue(value.id)
            }

            value is RecordIdentifier.IDType.Uuid -> {
                StringJavaScriptValue(value.uuid.toString())
            }


            else -> {
                // Any other value ends up here, with its runtime class name in the message; for
                // example, a Set or a Char matches none of the cases above.
                throw ClassCastException("Unable to convert type ${value::class.java.name}")
            }
        }
    }
}
