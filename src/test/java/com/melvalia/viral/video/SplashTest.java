/*
 * Tests of StartupActivity: the config's image and slogans, a tap that opens the configured action
 * and then home, and the config's text colour and display time. Config changes are written to the
 * stub server and pulled in with AppConfig.refresh before the splash is built. started drains the
 * intents the activity launched so one assertion can check them all.
 */
package com.melvalia.viral.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.viral.video.ui.home.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubApiServer;

public class SplashTest extends AppTestBase {

    @Test
    public void splashShowsTheConfigsImageAndSlogansOpensItsActionAndThenHome() {
        // Robolectric runs the splash's animations to their end, past splashDuration.
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        ImageView image = (ImageView) splash.findViewById(R.id.startup_bg);
        assertEquals("Laugh every day", text(splash, R.id.startup_text1));
        assertEquals("Share the fun", text(splash, R.id.startup_text2));
        assertTrue(image.isShown() && splash.findViewById(R.id.startup_text2).isShown());
        // The image arrives after setup, so the test waits for it before tapping.
        waitFor(() -> image.getDrawable() != null);

        image.performClick();
        // A tap opens both home and the configured inner page, and the splash finishes.
        assertEquals(Arrays.asList(MainActivity.class.getName(), "http://a.videoapp.example/pages/inner.html"), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void oneSloganLeavesTheSecondBlankAndTheColourAndDurationFollowTheConfig() throws Exception {
        StubApiServer.config().put("splashSlogan", "Only one").put("splashTextColor", "#FF0000").put("splashDuration", 10000);
        AppConfig.refresh();
        // refresh fetches asynchronously, so the test waits until the new duration is visible.
        waitFor(() -> AppConfig.getInstance().splashDuration == 10000);

        // start is taken before setup, so the 10000 ms window counts from before the activity is
        // built.
        long start = SystemClock.uptimeMillis();
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals("Only one", text(splash, R.id.startup_text1));
        assertEquals("", text(splash, R.id.startup_text2));
        assertEquals(Color.RED, ((TextView) splash.findViewById(R.id.startup_text1)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) splash.findViewById(R.id.startup_text2)).getCurrentTextColor());

        // Idling to 1 ms short of 10000 ms after start leaves nothing started. One more
        // millisecond reaches 10000 exactly and opens home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 9999 - SystemClock.uptimeMillis()));
        assertEquals(Arrays.asList(), started(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList(MainActivity.class.getName()), started(splash));

        // A splash left with back opens nothing later.
        ActivityController<StartupActivity> left = Robolectric.buildActivity(StartupActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Even after a full 10000 ms, a splash closed with back and destroyed starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(Arrays.asList(), started(left.get()));
    }

    /** The started activities' class names or data, in order. */
    private static List<String> started(StartupActivity splash) {
        List<String> started = new ArrayList<>();
        // Each drained intent is put at the front, so the list reverses the order
        // getNextStartedActivity yields. An intent with data contributes its data string, any
        // other its class name, and the list is empty when nothing was started.
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
            started.add(0, i.getData() != null ? i.getDataString() : i.getComponent().getClassName());
        }
        return started;
    }

    private static String text(StartupActivity splash, int id) {
        return ((TextView) splash.findViewById(id)).getText().toString();
    }
}
