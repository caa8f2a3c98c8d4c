// Stand-in for the Google Mobile Ads SDK (not served here): a banner view. loadAd answers later
// on the main thread: with a non-blank ad unit id the banner is "loaded" and shows a placeholder
// TextView reading "Ad" on a light background, sized to the AdSize; with a blank id the listener
// gets onAdFailedToLoad(3) (no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private AdSize adSize;

    private String adUnitId;

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * A missing size or unit id is accepted here; the SDK's AdView throws IllegalStateException
     * when either is unset before loadAd.
     */
    public void loadAd(final AdRequest request) {
        Log.i(MobileAds.TAG, "AdView load, unit " + adUnitId + ", size " + adSize + ", " + request);
        MobileAds.answerLoad("AdView", adUnitId, adListener, new Runnable() {
            @Override
            public void run() {
                showPlaceholder();
            }
        });
    }

    private void showPlaceholder() {
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        label.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        int width = adSize == null ? LayoutParams.MATCH_PARENT : dpToPx(adSize.getWidthDp());
        int height = adSize == null ? LayoutParams.WRAP_CONTENT : dpToPx(adSize.getHeightDp());
        removeAllViews();
        addView(label, new LayoutParams(width, height, Gravity.CENTER));
    }

    /** Negative sizes (-1 full width, -2 wrap) pass through as layout constants. */
    private int dpToPx(int dp) {
        if (dp < 0) {
            return dp;
        }
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
