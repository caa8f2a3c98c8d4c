// Stand-in for Answers, the Crashlytics analytics kit (not served here): custom events are
// written to Logcat instead of being sent to an analytics service.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, String.valueOf(event));
    }
}
