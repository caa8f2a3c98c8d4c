// Stand-in for the Facebook Audience Network SDK (not served here): an interstitial ad.
// loadAd() answers later on the main thread (onAdLoaded with a non-blank placement id,
// onError(AdError(1001, "No fill")) with a blank one); show() displays nothing, logs and calls
// onInterstitialDisplayed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String placementId;

    private InterstitialAdListener adListener;

    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        Log.i(NativeAd.TAG, "InterstitialAd load, placement " + placementId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.trim().length() == 0) {
                    AdError error = new AdError(AdError.NO_FILL_CODE, AdError.NO_FILL_MESSAGE);
                    Log.i(NativeAd.TAG, "InterstitialAd failed: " + error);
                    if (adListener != null) {
                        adListener.onError(InterstitialAd.this, error);
                    }
                } else {
                    loaded = true;
                    Log.i(NativeAd.TAG, "InterstitialAd loaded, placement " + placementId);
                    if (adListener != null) {
                        adListener.onAdLoaded(InterstitialAd.this);
                    }
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            Log.w(NativeAd.TAG, "InterstitialAd show ignored: not loaded");
            return;
        }
        Log.i(NativeAd.TAG, "InterstitialAd shown (placeholder, nothing displayed), placement " + placementId);
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
        }
    }
}
