/*
 * Stand-in for Firebase Performance's HttpMetric (not served): collects the request's details and
 * writes them to the Android log when stopped.
 */
package com.google.firebase.perf.metrics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpMetric {
    private final String url;
    private final String method;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private int responseCode;

    public HttpMetric(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public void setHttpResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void putAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * Nothing is timed here, so the logged line has no duration, unlike Firebase's metric.
     */
    public void start() {
    }

    public void stop() {
        Log.i("FirebasePerformance", method + " " + url + " " + responseCode + " " + attributes);
    }
}
