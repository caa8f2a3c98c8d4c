// Stand-in for the Google Mobile Ads SDK (not served here): a full-screen ad. loadAd answers
// later on the main thread (onAdLoaded with a non-blank ad unit id, onAdFailedToLoad(3) with a
// blank one); show() displays nothing and only logs, once per loaded ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;

    private AdListener adListener;

    private boolean loaded;

    private boolean shown;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * A missing unit id fails through the listener here; the SDK throws IllegalStateException.
     */
    public void loadAd(final AdRequest request) {
        Log.i(MobileAds.TAG, "InterstitialAd load, unit " + adUnitId + ", " + request);
        MobileAds.answerLoad("InterstitialAd", adUnitId, adListener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                shown = false;
            }
        });
    }

    public void show() {
        if (!loaded) {
            Log.w(MobileAds.TAG, "InterstitialAd show ignored: not loaded");
        } else if (shown) {
            Log.w(MobileAds.TAG, "InterstitialAd show ignored: already shown");
        } else {
            shown = true;
            Log.i(MobileAds.TAG, "InterstitialAd shown (placeholder, nothing displayed), unit " + adUnitId);
        }
    }
}
