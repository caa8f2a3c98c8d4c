// Stand-in for the Google Mobile Ads SDK (not served here): initialization only writes the app
// id to Logcat.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    static final String TAG = "MobileAds";

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.i(TAG, "initialize, app id " + applicationId);
    }
}
