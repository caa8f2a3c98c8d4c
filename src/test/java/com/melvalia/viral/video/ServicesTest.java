/*
 * Tests of push-message handling, token-refresh registration and install-referrer logging. push
 * turns alternating key and value arguments into RemoteMessage data and hands it to a newly set-up
 * MyFirebaseMessagingService. notifications reads back everything posted through the shadow
 * NotificationManager.
 */
package com.melvalia.viral.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubApiServer;

public class ServicesTest extends AppTestBase {

    @Test
    public void aPushWithATitlePostsANotificationThatOpensTheApp() {
        // A push with both title and message gives one notification, and its tap intent targets
        // StartupActivity.
        push("title", "New videos", "message", "Ten new cats");

        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals("New videos", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ten new cats", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(StartupActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void aPushOpensItsUrlTakesTheAppNameWithoutTitleAndPostsNothingWithoutTitleAndMessage() {
        // The first push has a message and url but no title. The second has only a url and posts
        // nothing, so exactly one notification is counted.
        push("message", "See this", "url", "http://a.videoapp.example/v/v2.html");
        push("url", "http://a.videoapp.example/v/v3.html");

        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        // With no title in the data, the app_name string becomes the title.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("http://a.videoapp.example/v/v2.html", tap.getDataString());
    }

    @Test
    public void aTokenRefreshSavesTheTokenSubscribesGlobalAndSendsItToTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        // The refresh only records a started RegistrationIntentService. Robolectric doesn't run
        // started services, so that intent is taken and run by hand.
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().startCommand(0, 1);

        final String token = FirebaseInstanceId.getInstance().getToken();
        // Waits until the server holds the token under the device id saved in Prefs.
        waitFor(() -> token.equals(StubApiServer.tokens.get(Prefs.getString("deviceid", ""))));
        assertEquals(token, Prefs.getString("push_token", null));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
    }

    @Test
    public void theInstallReferrerIsLoggedAsAnEvent() {
        // The Play Store install-referrer broadcast. Idling the main looper runs its receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friends"));
        shadowOf(Looper.getMainLooper()).idle();

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            // The whole referrer string, "utm_source=friends", must appear as the channel of an
            // "open" event logged under the tag "Answers".
            logged |= item.msg.contains("name=open") && item.msg.contains("channel=utm_source=friends");
        }
        assertTrue(logged);
    }

    private static void push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Reads arguments two at a time, e.g. ("url", "x") gives {url=x}. A repeated key keeps its
        // last value, and an odd count throws at keysAndValues[i + 1].
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Each push is delivered to a fresh service instance.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("sender", data));
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }
}
