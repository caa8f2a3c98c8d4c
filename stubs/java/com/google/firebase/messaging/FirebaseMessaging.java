// Stand-in for Firebase Cloud Messaging (not served here): topic subscriptions are recorded in
// a set (readable through getSubscribedTopics) and written to Logcat.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> subscribedTopics = new LinkedHashSet<String>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * No name check here; Firebase rejects malformed topic names with IllegalArgumentException.
     */
    public synchronized void subscribeToTopic(String topic) {
        subscribedTopics.add(topic);
        Log.i(TAG, "subscribed to topic " + topic);
    }

    public synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<String>(subscribedTopics));
    }
}
