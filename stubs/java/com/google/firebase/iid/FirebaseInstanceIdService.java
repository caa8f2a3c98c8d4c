// Stand-in for Firebase Instance ID (not served here): the service told when the push token
// changes; nothing calls onTokenRefresh here unless a test starts the service and calls it.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
