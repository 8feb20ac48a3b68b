// Stand-in for Play Services' result codes (the Play Services app is a host on the device).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
