/*
 * When the messaging token is refreshed, logs any failure from the base handler and then always
 * starts RegistrationIntentService, which fetches, stores and registers the new token.
 */
package com.melvalia.viral.video;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        try {
            super.onTokenRefresh();
        } catch (Throwable e) {
            Logger.logError(e);
        }
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
