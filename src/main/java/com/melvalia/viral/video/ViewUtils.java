/*
 * Recolors the TextViews of a view group from a color resource.
 */
package com.melvalia.viral.video;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewUtils {
    public static void setTextViewsColor(ViewGroup group, int resId) {
        // Only direct children are checked; TextViews inside nested groups keep their color.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(ContextCompat.getColor(App.getInstance(), resId));
            }
        }
    }
}
