package cynelia.com.occasio.logging;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;

import java.util.HashMap;
import java.util.Map;

public class Logger {

    /**
     ** Private static ivars
     */

    private static OccasioLoggerCallback occasioLoggerCallback =
            BaseOccasioApplication.getContext().getOccasioLogger();


    /**
     ** Public static methods
     */

    /**
     * Called to record user actions and other events that are important but not errors themselves, so they can be used for debugging later
     * @param log The breadcrumb to add to a list of breadcrumbs
     */
    public static void leaveBreadcrumb(String log) {
        occasioLoggerCallback.leaveBreadcrumb(log);
    }

    /**
     * Called to record user actions and other events that are important but not errors themselves, so they can be used for debugging later
     * @param message The breadcrumb to add to a list of breadcrumbs
     * @param metadata metadata for the breadcrumb
     */
    public static void leaveBreadcrumb(String message, HashMap<String, Object> metadata) {
        occasioLoggerCallback.leaveBreadcrumb(message, metadata);
    }

    /**
     * Records a debug message.
     * @param tag A unique tag for the message so that it can be grouped with other similar messages
     * @param message A description that can be used in diagnosis
     */
    public static void logDebugWithTag(String tag, String message) {
        occasioLoggerCallback.logDebugWithTag(tag, message);
    }

    /**
     * Records an error.
     * @param message A description of the error that can be used in diagnosis
     */
    public static void logError(String message) {
        occasioLoggerCallback.logError(message);
    }

    /**
     * Records an error.
     * @param tag A unique tag for the message so that it can be grouped with other similar messages
     * @param digest A hashmap of key/values representing the digest to create with all logged parts
     */
    public static void logErrorWithTag(String tag, Map<String, String> digest) {
        occasioLoggerCallback.logErrorWithTag(tag, digest);
    }

    /**
     * Records an error.
     * @param tag A unique tag for the message so that it can be grouped with other similar messages
     * @param message A description of the error that can be used in diagnosis
     */
    public static void logErrorWithTag(String tag, String message) {
        HashMap<String, String> digest = new HashMap<>();
        digest.put("Tag: ", message);
        occasioLoggerCallback.logErrorWithTag(tag, digest);
    }

    /**
     * Records an exception.
     * @param exception The exception to create the call report from
     */
    public static void logException(Throwable exception) {
        occasioLoggerCallback.logException(exception);
    }

    /**
     * Records verbose information that is useful for logging to check the flow of user interaction with the system
     * @param tag A unique tag for the message so that it can be grouped with other similar messages
     * @param message A description that can be used in diagnosis
     */
    public static void logVerboseWithTag(String tag, String message) {
        occasioLoggerCallback.logVerboseWithTag(tag, message);
    }

    /**
     * Prints an error to the Android console
     * @param tag The tag for the error
     * @param errorMessage The error message
     */
    public static void printErrorToConsole(String tag, String errorMessage) {
        Log.e(tag, errorMessage);
    }

    /**
     * Prints the stack trace of the exception to the console
     * @param tag The tag for the exception
     * @param e The exception to format and print
     */
    public static void printExceptionToConsole(String tag, Exception e) {
        if (e.getMessage() != null) {
            Log.e(tag, e.getMessage());
        } else{
            Log.e(tag, "No error message");
        }
        e.printStackTrace();
    }

    /**
     * Set extra meta data for any crashes or log messages
     * @param extraName The extra's name
     * @param key The extra key
     * @param value The extra value
     */
    public static void setExtraMetaData(String extraName, String key, String value) {
        occasioLoggerCallback.setExtraMetaData(extraName, key, value);
    }

}
