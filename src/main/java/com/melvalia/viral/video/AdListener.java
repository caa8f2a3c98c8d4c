/*
 * Callback handed a ready ad view; the default ignores it.
 */
package com.melvalia.viral.video;

import android.view.ViewGroup;

public class AdListener {

    public void onNativeAdReady(ViewGroup ad) {

    }

}
