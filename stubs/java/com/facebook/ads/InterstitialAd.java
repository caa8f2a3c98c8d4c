// Stand-in for the Facebook Audience Network SDK (not served here): an interstitial ad.
// loadAd() answers later on the main thread (onAdLoaded with a non-blank placement id,
// onError(AdError(1001, "No fill")) with a blank one); show() displays nothing, logs and calls
// onInterstitialDisplayed.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {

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
        NativeAd.answerLoad("InterstitialAd", this, placementId, adListener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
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
            // onInterstitialDismissed never follows, unlike the real SDK, which calls it when the
            // ad is closed.
            adListener.onInterstitialDisplayed(this);
        }
    }
}
