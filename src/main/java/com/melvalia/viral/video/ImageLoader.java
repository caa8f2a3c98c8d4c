/*
 * Returns Glide's request manager for a context or activity, cast to ImageRequestManager; the cast
 * throws unless Glide builds that subclass.
 */
package com.melvalia.viral.video;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class ImageLoader {

    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

    public static ImageRequestManager with(FragmentActivity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

}
