/*
 * Tests of AppWallActivity. Opened from home, it lists the config's linked apps followed by one
 * AdView, a tapped icon opens its link, and the title-bar back only finishes. With an empty app
 * list it shows a single AdView, and back starts home when no home screen lies beneath.
 */
package com.melvalia.viral.video.ui.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.melvalia.viral.video.AppConfig;
import com.melvalia.viral.video.AppTestBase;
import com.melvalia.viral.video.R;
import com.melvalia.viral.video.ui.home.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubApiServer;

public class AppWallTest extends AppTestBase {

    @Test
    public void headerAppWallShowsTheLinkedAppsAndTheAdAndOpensTheLink() {
        MainActivity main = launchHome();
        main.findViewById(R.id.app_wall).performClick();
        // The wall is built from the intent home recorded, as the system would launch it.
        AppWallActivity wall = Robolectric.buildActivity(AppWallActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ViewGroup apps = (ViewGroup) wall.findViewById(R.id.appwall_apps);
        // Two children: one app icon and the ad.
        waitFor(() -> apps.getChildCount() == 2);
        ImageView app = (ImageView) apps.getChildAt(0);
        assertTrue(apps.getChildAt(1) instanceof AdView);
        waitFor(() -> app.getDrawable() != null);

        app.performClick();
        Intent link = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://a.videoapp.example/apps/1", link.getDataString());

        wall.findViewById(R.id.detail_title_bar_back).performClick();
        assertTrue(wall.isFinishing());
        assertNull(shadowOf(wall).getNextStartedActivity());
    }

    @Test
    public void anEmptyListGetsTheDefaultAdAndBackReopensHomeWhenAlone() throws Exception {
        // The stub config's app list is emptied, then pulled in and awaited.
        StubApiServer.config().put("apps", new JSONArray());
        AppConfig.refresh();
        waitFor(() -> AppConfig.getInstance().apps.isEmpty());

        // Built with no intent and no home screen behind it, which is why back starts MainActivity
        // below.
        AppWallActivity wall = Robolectric.buildActivity(AppWallActivity.class).setup().get();
        final ViewGroup apps = (ViewGroup) wall.findViewById(R.id.appwall_apps);
        waitFor(() -> apps.getChildCount() == 1);
        assertTrue(apps.getChildAt(0) instanceof AdView);

        wall.onBackPressed();
        assertTrue(wall.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
    }
}
