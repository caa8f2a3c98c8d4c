package com.melvalia.viral.video;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melvalia.viral.video.ui.home.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubApiServer;

/**
 * Runs each test against the stub API server, once the app that Robolectric started has its
 * config from it; the server's state is reloaded after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        StubApiServer.start();
    }

    @Before
    public void awaitConfig() {
        // Activities of earlier tests in this JVM are never destroyed: count only this test's.
        ActivityCounts.createdCount = 0;
        // A saved config and no running call mean the start-up fetch is done and its callbacks
        // have run.
        waitFor(() -> Prefs.getString("config", null) != null && requestsDone());
    }

    @After
    public void resetServer() {
        // Restores the server's data for the next test.
        StubApiServer.reset();
    }

    /** True when no request of the app's HTTP client is running, callbacks included. */
    public static boolean requestsDone() {
        // The field name must match ApiClient's private static client.
        OkHttpClient client = ReflectionHelpers.getStaticField(ApiClient.class, "httpClient");
        return client.dispatcher().runningCallsCount() == 0;
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            // 500 rounds of 20 ms give the 10 s limit.
            for (int i = 0; i < 500; i++) {
                // Idles first, so callbacks posted so far run before each check.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in 10 s");
    }

    /** Starts the launcher, lets the splash run its course and starts the screen it opens. */
    public static MainActivity launchHome() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // The splash starts the next screen after splashDuration; idling that long lets it fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.getInstance().splashDuration));
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertNotNull("the splash opened nothing", next);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The view of home's tab page i; the pages live in the tabs fragment's own manager. */
    public static View tabPage(MainActivity main, int i) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>".
        return main.getSupportFragmentManager().findFragmentByTag("RecipeAllFragment").getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
    }

    /** The titles of the video cards the list shows, waiting until it shows some. */
    public static List<String> cardTitles(View root) {
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // Other rows, such as ads, are skipped.
            if (holder instanceof VideoViewHolder) {
                titles.add(((VideoViewHolder) holder).videoPlayer.titleTextView.getText().toString());
            }
        }
        return titles;
    }
}
