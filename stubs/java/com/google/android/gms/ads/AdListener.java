// Stand-in for the Google Mobile Ads SDK (not served here): the load callbacks of an AdView or
// InterstitialAd, empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
