/*
 * Runs on the IntentService worker thread, fetches the current messaging token and, if there is
 * one, saves it under push_token, subscribes to the global topic and reports it to the server. Any
 * failure along the way is caught and logged at debug level.
 */
package com.melvalia.viral.video;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

public class RegistrationIntentService extends IntentService {

    /**
     * Each topic listed here is subscribed to whenever a non-empty token arrives.
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
            String token = instanceId.getToken();

            // Only whether a token arrived is logged, not the token itself.
            Logger.logMessage("RegIntentService", "GCM Registration Token received: " + !TextUtils.isEmpty(token));

            if (!TextUtils.isEmpty(token)) {
                Prefs.putString("push_token", token);
                subscribeTopics(token);
                sendTokenToServer(token);
            }

        } catch (Throwable e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
        }
    }

    private void sendTokenToServer(String token) {
        Logger.logInfo(MyFirebaseInstanceIDService.class, "sending push token to server.");
        // The outcome is only logged in either case; nothing here retries a failed upload.
        User.updateToken(token, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.logInfo(MyFirebaseInstanceIDService.class, "success push token to server");
            }

            @Override
            public void onFailure() {
                Logger.logInfo(MyFirebaseInstanceIDService.class, "fail push token to server");
            }
        });
    }


    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     */
    private void subscribeTopics(String token)  {
        // Subscription does not use the token; it runs once per topic on the shared
        // FirebaseMessaging instance.
        for (String topic : TOPICS) {
            FirebaseMessaging pubSub = FirebaseMessaging.getInstance();
            pubSub.subscribeToTopic(topic);
        }
    }
}
