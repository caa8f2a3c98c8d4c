package com.melvalia.viral.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.viral.video.ui.home.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.StubApiServer;

public class SplashTest extends AppTestBase {

    @Test
    public void splashShowsTheConfigsImageAndSlogansOpensItsActionAndThenHome() {
        // Frames wait for the clock, so the splash's animations do not run its time away.
        ShadowChoreographer.setPaused(true);
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        ImageView image = (ImageView) splash.findViewById(R.id.startup_bg);
        assertEquals("Laugh every day", text(splash, R.id.startup_text1));
        assertEquals("Share the fun", text(splash, R.id.startup_text2));

        idle(800);
        assertTrue(image.isShown() && splash.findViewById(R.id.startup_text2).isShown());
        image.performClick();
        Intent action = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, action.getAction());
        assertEquals("http://a.videoapp.example/pages/inner.html", action.getDataString());

        idle(699);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ShadowChoreographer.setPaused(false);
        waitFor(() -> image.getDrawable() != null);
        assertTrue(StubApiServer.requests.contains("/img/splash.png"));
    }

    @Test
    public void oneSloganLeavesTheSecondBlankAndTakesTheConfigsColour() throws Exception {
        StubApiServer.config().put("splashSlogan", "Only one").put("splashTextColor", "#FF0000");
        AppConfig.refresh();
        waitFor(() -> "#FF0000".equals(AppConfig.getInstance().splashTextColor));

        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals("Only one", text(splash, R.id.startup_text1));
        assertEquals("", text(splash, R.id.startup_text2));
        assertEquals(Color.RED, ((TextView) splash.findViewById(R.id.startup_text1)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) splash.findViewById(R.id.startup_text2)).getCurrentTextColor());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(StartupActivity splash, int id) {
        return ((TextView) splash.findViewById(id)).getText().toString();
    }
}
