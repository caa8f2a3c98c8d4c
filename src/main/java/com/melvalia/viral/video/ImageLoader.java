package com.melvalia.viral.video;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

public final class ImageLoader {

    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) RequestManagerRetriever.get(context);
    }

    public static ImageRequestManager with(FragmentActivity activity) {
        return (ImageRequestManager) RequestManagerRetriever.get(activity);
    }

}
