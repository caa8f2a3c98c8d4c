/*
 * Starts the app with no stub server and checks the home screen's built-in defaults. It does not
 * extend AppTestBase, so it neither starts the server nor waits for a config.
 */
package com.melvalia.viral.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.melvalia.viral.video.ui.home.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void noServer() {
        // Stopped before any test, so the app's fetch fails.
        StubApiServer.stop();
        // A config fetched by an earlier test in this JVM must not stand in for the defaults.
        ReflectionHelpers.setStaticField(AppConfig.class, "cached", null);
    }

    @AfterClass
    public static void restartServer() {
        // Restarted so later test classes in the same JVM find the server running.
        StubApiServer.start();
    }

    @Test
    public void withoutServerTheHomeScreenHasTheDefaultTabsAndTheEmptyMessage() {
        MainActivity main = AppTestBase.launchHome();

        // Five default tabs; those at indexes 0 and 2 are checked by label.
        assertEquals(5, main.getTabLayout().getTabCount());
        assertEquals("funny", main.getTabLayout().getTabAt(0).getText().toString());
        assertEquals("ent.", main.getTabLayout().getTabAt(2).getText().toString());
        final TextView error = (TextView) main.findViewById(R.id.load_data_error);
        // The empty-data message appears only once the failed list load is handled, hence the
        // wait.
        AppTestBase.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.global_data_empty), error.getText().toString());
        assertTrue(main.getTabLayout().isShown());
    }
}
