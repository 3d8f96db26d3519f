// Stand-in for Bugsnag Android's Bugsnag facade (com.bugsnag:bugsnag-android, not served). The
// error-reporting service can't be reached, so breadcrumbs, metadata and notified events are kept
// in memory, where getBreadcrumbs, getMetadata and getEvents read them.
package com.bugsnag.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Bugsnag {
    private static Configuration config;
    private static final List<Breadcrumb> breadcrumbs = new ArrayList<>();
    private static final Map<String, Map<String, Object>> metadata = new HashMap<>();
    private static final List<OnErrorCallback> onErrorCallbacks = new ArrayList<>();
    private static final List<Event> events = new ArrayList<>();

    private Bugsnag() {
    }

    public static synchronized void start(Context context, Configuration configuration) {
        if (config != null) {
            return;
        }
        config = configuration;
        for (Map.Entry<String, Map<String, Object>> section : configuration.metadata.entrySet()) {
            for (Map.Entry<String, Object> entry : section.getValue().entrySet()) {
                Event.put(metadata, section.getKey(), entry.getKey(), entry.getValue());
            }
        }
    }

    public static synchronized boolean isStarted() {
        return config != null;
    }

    private static Configuration client() {
        if (config == null) {
            throw new IllegalStateException("You must call Bugsnag.start before any other Bugsnag methods");
        }
        return config;
    }

    public static void leaveBreadcrumb(String message) {
        leaveBreadcrumb(message, null, BreadcrumbType.MANUAL);
    }

    public static synchronized void leaveBreadcrumb(String message, Map<String, Object> metadata, BreadcrumbType type) {
        Configuration configuration = client();
        breadcrumbs.add(new Breadcrumb(message, metadata, type));
        while (breadcrumbs.size() > configuration.maxBreadcrumbs) {
            breadcrumbs.remove(0);
        }
    }

    public static synchronized void addMetadata(String section, String key, Object value) {
        client();
        Event.put(metadata, section, key, value);
    }

    /**
     * This lookup skips the start check, so it gives null before Bugsnag.start has been called.
     * Bugsnag itself throws IllegalStateException there.
     */
    public static synchronized Object getMetadata(String section, String key) {
        Map<String, Object> values = metadata.get(section);
        return values == null ? null : values.get(key);
    }

    public static synchronized void addOnError(OnErrorCallback onError) {
        client();
        onErrorCallbacks.add(onError);
    }

    public static void notify(Throwable exception) {
        notify(exception, null);
    }

    /** Runs the added callbacks, then onError for this event alone, before keeping the event. */
    public static synchronized void notify(Throwable exception, OnErrorCallback onError) {
        client();
        Event event = new Event(exception, metadata);
        for (OnErrorCallback callback : onErrorCallbacks) {
            if (!callback.onError(event)) {
                return;
            }
        }
        if (onError != null && !onError.onError(event)) {
            return;
        }
        events.add(event);
    }

    public static synchronized List<Breadcrumb> getBreadcrumbs() {
        return Collections.unmodifiableList(new ArrayList<>(breadcrumbs));
    }

    /** The events notified so far, oldest first (the stand-in's record of what would be sent). */
    public static synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
