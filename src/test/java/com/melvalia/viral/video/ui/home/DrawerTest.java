/*
 * Drives the home screen's drawer and its prompts under Robolectric against the stub API server,
 * checking what each entry shows, writes to Prefs or starts as an Intent. The tests share the stub
 * server's static data and the app's Prefs, so values written in one step (play_count,
 * cancel_rate, ignore_vc, update_tip_time) decide what a later resume or launch shows. Started
 * activities are taken from the shadow activity's queue one at a time, so each click is followed
 * by its own getNextStartedActivity. Back is checked as a press-twice exit, and the store link
 * with both market and https URIs.
 */
package com.melvalia.viral.video.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.melvalia.viral.video.AppConfig;
import com.melvalia.viral.video.AppTestBase;
import com.melvalia.viral.video.DeviceId;
import com.melvalia.viral.video.MarketUtils;
import com.melvalia.viral.video.Prefs;
import com.melvalia.viral.video.R;
import com.melvalia.viral.video.ui.RateUsView;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubApiServer;

public class DrawerTest extends AppTestBase {

    @Test
    public void drawerSwitchesViewsRatesSendsFeedbackSharesChecksAndBackTwiceExits() {
        MainActivity main = launchHome();
        // The stub server keys favourites by device id, so seeding only v2 for this device gives
        // the favourites view the single card the next assertion expects.
        StubApiServer.favourites.put(DeviceId.getDeviceId(main), new CopyOnWriteArrayList<>(Arrays.asList("v2")));

        main.findViewById(R.id.nav_save_ll).performClick();
        // Idles 100 ms of virtual time so the favourites load and the view switch settle before
        // the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("Dog surfs a huge wave"), cardTitles(main.findViewById(R.id.main_fav_fragment)));
        assertFalse(main.getTabLayout().isShown());
        assertTrue(main.findViewById(R.id.fav_ll).isShown());
        main.findViewById(R.id.nav_home_ll).performClick();
        // Polls until the tab bar is shown and the favourites layout hidden, instead of asserting
        // right after the click.
        waitFor(() -> main.getTabLayout().isShown() && !main.findViewById(R.id.fav_ll).isShown());
        assertFalse(main.findViewById(R.id.main_fav_fragment).findViewById(R.id.recycler_view).isShown());

        main.findViewById(R.id.nav_us_ll).performClick();
        // The prompt sits among the decor view's direct children, so it is looked up there and not
        // in the content view.
        RateUsView rate = rateUsView(main);
        rate.findViewById(R.id.rate_us_rate).performClick();
        assertMarket(shadowOf(main).getNextStartedActivity());
        // Rating stores is_rate = 1 and removes the prompt from the window.
        assertEquals(1, Prefs.getInt("is_rate", 0));
        assertNull(rateUsView(main));

        main.findViewById(R.id.nav_feedback_ll).performClick();
        // The started Intent carries the mail Intent in EXTRA_INTENT, as a chooser does, so it is
        // unwrapped before checking action and data.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());

        main.findViewById(R.id.nav_share_ll).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The package name is appended straight after the nav share text, with no separator.
        assertEquals(main.getString(R.string.share_text_nav) + "com.melvalia.viral.video", share.getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.nav_upgrade_ll).performClick();
        // With the stub config's versionCode left unset here (the next test sets 108), the entry
        // only toasts newest_version and adds no upgrade dialog.
        assertEquals(main.getString(R.string.newest_version), ShadowToast.getTextOfLatestToast());
        assertNull(main.getWindow().getDecorView().findViewById(R.id.upgrade_step1_update));

        // The first press shows the confirm-exit toast; after 2000 ms of idling that window has
        // passed, so the next press only shows the prompt again and the third, pressed at once,
        // finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.global_confirm_exit), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void upgradeDialogAboveTheAppsVersionAndItsButtons() throws Exception {
        // Raises the stub config's versionCode to 108 and waits for AppConfig to see it, so home
        // launches with the upgrade dialog.
        StubApiServer.config().put("versionCode", 108);
        AppConfig.refresh();
        waitFor(() -> AppConfig.getInstance().versionCode == 108);

        MainActivity main = launchHome();
        // Later closes the dialog and stamps update_tip_time with now, checked below to be under a
        // minute old.
        upgradeButton(main, R.id.upgrade_step1_later).performClick();
        assertNull(upgradeButton(main, R.id.upgrade_step1_later));
        assertTrue(System.currentTimeMillis() - Prefs.getLong("update_tip_time", 0) < 60000);
        // A newly built home shows no dialog while the tip time is recent.
        assertNull(upgradeButton(home().get(), R.id.upgrade_step1_later));

        // The drawer entry opens the dialog despite the recent tip time; Update opens the store
        // and closes the dialog.
        main.findViewById(R.id.nav_upgrade_ll).performClick();
        upgradeButton(main, R.id.upgrade_step1_update).performClick();
        assertMarket(shadowOf(main).getNextStartedActivity());
        assertNull(upgradeButton(main, R.id.upgrade_step1_update));

        main.findViewById(R.id.nav_upgrade_ll).performClick();
        upgradeButton(main, R.id.upgrade_step1_ignore).performClick();
        assertEquals(108, Prefs.getInt("ignore_vc", 0));
        // With update_tip_time reset to 0, the new home still shows no dialog, so the stored
        // ignore_vc of 108 alone suppresses it.
        Prefs.put("update_tip_time", 0L);
        assertNull(upgradeButton(home().get(), R.id.upgrade_step1_later));
    }

    @Test
    public void theStoreLinkFallsBackToAnyStoreAppThenToTheWebStore() {
        MainActivity main = launchHome();
        // With checkActivities on, startActivity fails for Intents no activity resolves, so the
        // asserts pass only if openMarket starts a URI registered below.
        shadowOf(main.getApplication()).checkActivities(true);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "store.app.Open";
        // a.b resolves only through the market: URI and c.d only through the https store URI, so
        // the two calls must start different URIs.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=a.b")), store);
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=c.d")), store);

        assertTrue(MarketUtils.openMarket(main, "a.b"));
        assertEquals("market://details?id=a.b", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(MarketUtils.openMarket(main, "c.d"));
        assertEquals("https://play.google.com/store/apps/details?id=c.d", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void madeAgainOnFavouritesTheScreenShowsHomeAlone() {
        // Switches to favourites and then recreates the activity; the fragment tagged
        // RecipeListFragment must come back hidden while the home list shows the stub feed's first
        // card.
        ActivityController<MainActivity> home = home();
        home.get().findViewById(R.id.nav_save_ll).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        MainActivity main = home.recreate().get();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("RecipeListFragment").isHidden());
        assertEquals("Cat plays the piano", cardTitles(main.findViewById(R.id.main_recipe_list_fragment)).get(0));
    }

    @Test
    public void rateUsPromptOnResumeByPlayCountCommentAndDecline() {
        // A play_count of 2 becomes 3 on launch, which brings up the rate prompt.
        Prefs.putInt("play_count", 2);
        ActivityController<MainActivity> home = home();
        assertNotNull(rateUsView(home.get()));
        assertEquals(3, Prefs.getInt("play_count", 0));
        // Back with the prompt open closes only the prompt: no exit toast appears.
        home.get().onBackPressed();
        assertNull(rateUsView(home.get()));
        assertNull(ShadowToast.getTextOfLatestToast());

        Prefs.putInt("play_count", 2);
        home.pause().resume();
        // Cancel records one decline in cancel_rate, after which play_count 2 no longer prompts.
        rateUsView(home.get()).findViewById(R.id.rate_us_cancel).performClick();
        assertEquals(1, Prefs.getInt("cancel_rate", 0));
        assertNull(rateUsView(home.get()));
        Prefs.putInt("play_count", 2);
        home.pause().resume();
        assertNull(rateUsView(home.get()));
        // With has_write_comment set, the resume at play_count 7 skips the prompt and clears the
        // flag, so the following resume prompts.
        Prefs.putInt("play_count", 7);
        Prefs.putInt("has_write_comment", 1);
        home.pause().resume();
        assertNull(rateUsView(home.get()));
        assertEquals(0, Prefs.getInt("has_write_comment", 1));
        home.pause().resume();
        assertNotNull(rateUsView(home.get()));
    }

    private static ActivityController<MainActivity> home() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Returns null when no prompt is attached to the window.
     */
    private static RateUsView rateUsView(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof RateUsView) {
                return (RateUsView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static View upgradeButton(Activity activity, int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    /**
     * Store Intents must use the market URI for the app's own package and be pinned to the store
     * app's package.
     */
    private static void assertMarket(Intent intent) {
        assertEquals("market://details?id=com.melvalia.viral.video", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }
}
