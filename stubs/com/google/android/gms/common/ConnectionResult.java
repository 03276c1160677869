/*
 * Stand-in for Google Play services (com.google.android.gms): its client libraries drive the
 * Google Play services app, which is not on this machine. Only what the app calls is here.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
