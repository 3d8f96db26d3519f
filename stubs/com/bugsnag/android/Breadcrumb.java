// Stand-in for Bugsnag Android's Breadcrumb (com.bugsnag:bugsnag-android, not served): one entry
// of the in-memory breadcrumb trail that Bugsnag keeps.
package com.bugsnag.android;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Breadcrumb {
    private final String message;
    private final Map<String, Object> metadata;
    private final BreadcrumbType type;

    Breadcrumb(String message, Map<String, Object> metadata, BreadcrumbType type) {
        this.message = message;
        this.metadata = metadata == null ? Collections.emptyMap() : new HashMap<>(metadata);
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public BreadcrumbType getType() {
        return type;
    }
}
