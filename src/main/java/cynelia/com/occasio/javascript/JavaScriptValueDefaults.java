/*
 * Holds the fallback behaviour that the value classes delegate to for every operation they do not
 * support. Each asX conversion and getAllProperties throws ClassCastException. Each isX test and
 * canRetrieveProperties answers false, and getProperty answers null. The value argument is never
 * read, so a result depends only on which method is called and not on the value passed.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

public abstract class JavaScriptValueDefaults {

    /**
     * These conversions never return a value, so a caller should test with the matching isX method
     * before converting.
     */
    public static JavaScriptValue[] defaultAsArray(final JavaScriptValue value) {
        throw new ClassCastException("Unable to convert type");
    }

    public static boolean defaultAsBoolean(final JavaScriptValue value) {
        throw new ClassCastException("Unable to convert type");
    }

    public static Date defaultAsDate(final JavaScriptValue value) {
        throw new ClassCastException("Unable to convert type");
    }

    public static JavaScriptFunction defaultAsFunction(final JavaScriptValue value) {
        throw new ClassCastException("Unable to convert type");
    }

    public static Number defaultAsNumber(final JavaScriptValue value) {
        throw new ClassCastException("Unable to convert type");
    }

    public static String defaultAsString(final JavaScriptValue value) {
        throw new ClassCastException("Unable to convert type");
    }

    public static boolean defaultCanRetrieveProperties(final JavaScriptValue value) {
        return false;
    }

    /**
     * Unlike getProperty, which quietly answers null, asking an unsupported value for all of its
     * properties throws.
     */
    public static Map defaultGetAllProperties(final JavaScriptValue value) {
        throw new ClassCastException("Unable to convert type");
    }

    /**
     * Answers null for every key, including a null key, so a caller cannot tell an unsupported
     * lookup from a missing property.
     */
    public static JavaScriptValue defaultGetProperty(final JavaScriptValue value, final String key) {
        return null;
    }

    public static boolean defaultHasProperty(final JavaScriptValue value, final String key) {
        return false;
    }

    public static boolean defaultIsArray(final JavaScriptValue value) {
        return false;
    }

    public static boolean defaultIsBoolean(final JavaScriptValue value) {
        return false;
    }

    public static boolean defaultIsDate(final JavaScriptValue value) {
        return false;
    }

    public static boolean defaultIsFunction(final JavaScriptValue value) {
        return false;
    }

    public static boolean defaultIsNumber(final JavaScriptValue value) {
        return false;
    }

    public static boolean defaultIsString(final JavaScriptValue value) {
        return false;
    }

    /**
     * Defaults to false; the null and undefined value classes override this to answer true.
     */
    public static boolean defaultIsUndefined(final JavaScriptValue value) {
        return false;
    }

}
