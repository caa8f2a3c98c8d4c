// Stand-in for the Facebook Audience Network SDK (not served here): the media area of a native
// ad; setNativeAd shows a solid placeholder instead of the ad's cover image or video.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    private static final int PLACEHOLDER_HEIGHT_DP = 120;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        setMinimumHeight(Math.round(PLACEHOLDER_HEIGHT_DP * getResources().getDisplayMetrics().density));
    }
}
