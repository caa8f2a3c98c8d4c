/*
 * Turns each incoming push message's data payload into a notification. Title, message and url are
 * read from the data map, and a notification is posted only when title or message is non-empty.
 * Tapping it opens StartupActivity, or views the url when one is given.
 */
package com.melvalia.viral.video;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            // A failure in the base handler is logged and processing of the payload continues.
            super.onMessageReceived(message);
        } catch (Throwable e) {
            Logger.logError(e);
        }
        String from = message.getFrom();
        Map<String, String> data = message.getData();
        Logger.logMessage("MyFirebaseMsgService", "From: " + from);
        Logger.logMessage("MyFirebaseMsgService", SystemServices.mapToString(data));

        String title = data == null ? "" : data.get("title");
        String msg = data == null ? "" : data.get("message");
        String url = data == null ? "" : data.get("url");

        Logger.logMessage("MyFirebaseMsgService", "defaultMsgProcess, title = " + title
                + ", message = " + msg
                + ", url = " + url);

        // e.g. data {message: "Hi"} posts a notification whose title falls back to app_name; data
        // with only a url posts nothing.
        if ((!StringUtils.isEmpty(title) || !StringUtils.isEmpty(msg))) {
            Intent intent = new Intent(this, StartupActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (!StringUtils.isEmpty(url)) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent, updating
            // its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (StringUtils.isEmpty(title)) {
                title = getString(R.string.app_name);
            }

            NotificationHelper helper = new NotificationHelper(this, NotificationHelper.nextNotificationId());
            helper.notifyBigText(pendingIntent, R.drawable.ic_notification, title, title, msg, true, true, false);
        }

    }
}
