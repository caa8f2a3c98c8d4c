/*
 * Facebook ad listener whose callbacks only log their own name at warn level. AdLoader subclasses
 * it for both native and interstitial ads and overrides onAdLoaded and onError, leaving the rest
 * as plain logging.
 */
package com.melvalia.viral.video;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class LoggingAdListener implements InterstitialAdListener {

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Logger.logWarn(LoggingAdListener.class, "onInterstitialDisplayed");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Logger.logWarn(LoggingAdListener.class, "onInterstitialDismissed");
    }

    /**
     * Logs only the callback name, not the error code; an override that needs the code must read
     * it itself.
     */
    @Override
    public void onError(Ad ad, AdError error) {
        Logger.logWarn(LoggingAdListener.class, "onError");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Logger.logWarn(LoggingAdListener.class, "onAdLoaded");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Logger.logWarn(LoggingAdListener.class, "onAdClicked");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Logger.logWarn(LoggingAdListener.class, "onLoggingImpression");
    }

}
