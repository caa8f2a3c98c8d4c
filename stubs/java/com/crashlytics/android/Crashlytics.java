// Stand-in for the Crashlytics kit of Fabric (not served here): the kit object handed to
// Fabric.with, a user identifier and handled exceptions, all written to Logcat instead of a
// crash-reporting service.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "user identifier: " + identifier);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logged exception", throwable);
    }

    @Override
    public String toString() {
        return "Crashlytics";
    }
}
