/*
 * Logs the referrer extra of an incoming broadcast as an "open" event under the "channel" key;
 * exceptions, including from a null intent, are swallowed.
 */
package com.melvalia.viral.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.hasExtra("referrer")) {
                Analytics.logEvent("open", "channel", intent.getStringExtra("referrer"));
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
