package com.melvalia.viral.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    /**
     * the active network info, null if not has
     * */
    public static NetworkInfo getActiveNetworkInfo(final Context context) {
        // Returns null when there is no active network; a null service would throw.
        final ConnectivityManager cm = SystemServices.getSystemService(context, Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
    
    /**
     * judge the network is available
     * */
    public static boolean isNetworkAvailable(final Context context) {
        return isConnected(getActiveNetworkInfo(context));
    }

    /**
     * judge the network is connected
     * */
    public static boolean isConnected(final NetworkInfo ni) {
        // Counts connecting networks as available too.
        return ni != null && ni.isConnectedOrConnecting();
    }
}
