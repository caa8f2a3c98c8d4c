// Stand-in for the Facebook Audience Network SDK (not served here): a native ad. loadAd()
// answers later on the main thread: with a non-blank placement id the ad is "loaded" with
// placeholder texts labelled as an ad (onAdLoaded); with a blank one onError gets
// AdError(1001, "No fill"). Images are solid colour placeholders; nothing is downloaded.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    static final String TAG = "AudienceNetwork";

    private final String placementId;

    private AdListener adListener;

    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        Log.i(TAG, "NativeAd load, placement " + placementId);
        answerLoad("NativeAd", this, placementId, adListener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    /**
     * Answers a load of the ad later on the main thread: with a non-blank placement id onLoaded
     * runs and the listener gets onAdLoaded; with a blank one it gets onError (no fill).
     */
    static void answerLoad(final String what, final Ad ad, final String placementId, final AdListener listener,
                           final Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.trim().length() == 0) {
                    AdError error = new AdError(AdError.NO_FILL_CODE, AdError.NO_FILL_MESSAGE);
                    Log.i(TAG, what + " failed: " + error);
                    if (listener != null) {
                        listener.onError(ad, error);
                    }
                } else {
                    onLoaded.run();
                    Log.i(TAG, what + " loaded, placement " + placementId);
                    if (listener != null) {
                        listener.onAdLoaded(ad);
                    }
                }
            }
        });
    }

    public String getAdTitle() {
        return loaded ? "Sponsored" : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Ad" : null;
    }

    public String getAdBody() {
        return loaded ? "Placeholder ad (no ad network here)" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Learn more" : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image(Color.rgb(0x3B, 0x59, 0x98)) : null;
    }

    /** Shows the image's solid colour in the view; nothing is downloaded. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null && imageView != null) {
            imageView.setImageDrawable(new ColorDrawable(image.color));
        }
    }

    /** Clicks on the given views reach the listener's onAdClicked. */
    public void registerViewForInteraction(View container, List<View> clickableViews) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "NativeAd clicked, placement " + placementId);
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View view : clickableViews) {
            view.setOnClickListener(clickListener);
        }
    }

    /** A placeholder image: a solid colour. */
    public static class Image {

        private final int color;

        Image(int color) {
            this.color = color;
        }
    }
}
