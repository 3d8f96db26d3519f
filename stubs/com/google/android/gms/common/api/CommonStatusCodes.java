// Stand-in for Google Play services' CommonStatusCodes (com.google.android.gms:play-services-base, not
// served): the status codes the app tells apart.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int INTERNAL_ERROR = 8;
    public static final int CANCELED = 16;
}
