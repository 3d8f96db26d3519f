// Stand-in for Bugsnag Android's BreadcrumbType (com.bugsnag:bugsnag-android, not served): the
// kinds of breadcrumb the app leaves.
package com.bugsnag.android;

public enum BreadcrumbType {
    LOG,
    MANUAL
}
