// Stand-in for Firebase Instance ID (not served here): getToken() gives one random UUID-based
// token, created on the first call and kept for the life of the process.
package com.google.firebase.iid;

import android.util.Log;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String TAG = "FirebaseInstanceId";

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here; Firebase's getToken() gives null until a token exists.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = "stub-token-" + UUID.randomUUID().toString().replace("-", "");
            Log.i(TAG, "new token " + token);
        }
        return token;
    }
}
