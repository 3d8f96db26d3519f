package cynelia.com.occasio.logging;

import java.util.HashMap;
import java.util.Map;

public interface OccasioLoggerCallback {
    void leaveBreadcrumb(String log);

    void leaveBreadcrumb(String message, HashMap<String, Object> metadata);

    void logDebugWithTag(String tag, String message);

    void logError(String message);

    void logErrorWithTag(String tag, Map<String, String> digest);

    void logException(Throwable exception);

    void logVerboseWithTag(String tag, String message);

    void setExtraMetaData(String extraName, String key, String value);
}
