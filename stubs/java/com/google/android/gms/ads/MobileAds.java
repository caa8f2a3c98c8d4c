// Stand-in for the Google Mobile Ads SDK (not served here): initialization only writes the app
// id to Logcat; the ads' loads are answered here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MobileAds {

    static final String TAG = "MobileAds";

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.i(TAG, "initialize, app id " + applicationId);
    }

    /**
     * Answers a load later on the main thread: with a non-blank unit id onLoaded runs and the
     * listener gets onAdLoaded; with a blank one it gets onAdFailedToLoad (no fill).
     */
    static void answerLoad(final String what, final String unitId, final AdListener listener, final Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unitId == null || unitId.trim().length() == 0) {
                    Log.i(TAG, what + " failed: blank ad unit id");
                    if (listener != null) {
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                } else {
                    onLoaded.run();
                    Log.i(TAG, what + " loaded, unit " + unitId);
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            }
        });
    }
}
