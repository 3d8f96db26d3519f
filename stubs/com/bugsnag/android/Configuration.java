// Stand-in for Bugsnag Android's Configuration (com.bugsnag:bugsnag-android, not served): the
// settings handed to Bugsnag.start.
package com.bugsnag.android;

import java.util.HashMap;
import java.util.Map;

public class Configuration {
    final String apiKey;
    String appVersion;
    Integer versionCode;
    int maxBreadcrumbs = 100;
    final Map<String, Map<String, Object>> metadata = new HashMap<>();

    public Configuration(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Any value is kept here; Bugsnag ignores and logs values outside 0 to 500.
     */
    public void setMaxBreadcrumbs(int maxBreadcrumbs) {
        this.maxBreadcrumbs = maxBreadcrumbs;
    }

    public void addMetadata(String section, String key, Object value) {
        // Null values are stored here; Bugsnag's addMetadata instead removes the key when the
        // value is null.
        Event.put(metadata, section, key, value);
    }
}
