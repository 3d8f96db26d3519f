// Stand-in for Bugsnag Android's OnErrorCallback (com.bugsnag:bugsnag-android, not served): runs
// on every notified event; returning false drops the event.
package com.bugsnag.android;

public interface OnErrorCallback {
    boolean onError(Event event);
}
