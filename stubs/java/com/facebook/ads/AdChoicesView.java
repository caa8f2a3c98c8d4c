// Stand-in for the Facebook Audience Network SDK (not served here): the AdChoices badge of a
// native ad, shown as a tiny "AdChoices" label.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        TextView label = new TextView(context);
        label.setText("AdChoices");
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        label.setTextColor(Color.GRAY);
        addView(label);
    }
}
