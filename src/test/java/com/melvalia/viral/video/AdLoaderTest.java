/*
 * Drives AdLoader through the stub server's config. Each test merges ad placements into the served
 * config, waits for the app to fetch it, then loads a placement. It checks either the view handed
 * to the listener or how many log lines, tagged per ad network, mention an interstitial load or
 * show. Those counts show which network and which format a load used.
 */
package com.melvalia.viral.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.melvalia.viral.video.ui.detail.DetailActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubApiServer;

public class AdLoaderTest extends AppTestBase {

    /**
     * Grows by one with each serve call across the whole JVM, so every fetch carries a
     * splashSlogan that no earlier fetch had.
     */
    private static int configVersion;

    @Test
    public void homeAndDetailShowTheAdsTheirPlacementsConfigNames() throws Exception {
        serve("{ads: {startup: {pl: 'fb', type: 'interstitial'}, detail: {pl: 'fb'}}}");

        launchHome();
        // The startup interstitial comes from the fb side, and MobileAds logs no interstitial
        // load.
        waitFor(() -> count("AudienceNetwork", "InterstitialAd shown") == 1);
        assertEquals(0, count("MobileAds", "InterstitialAd load,"));

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://a.videoapp.example/v/v1.html"))).setup().get();
        final ViewGroup slot = (ViewGroup) detail.findViewById(R.id.detail_ad_ll);
        waitFor(() -> slot.getChildCount() > 0);
        assertEquals("Sponsored", ((TextView) slot.findViewById(R.id.native_ad_title)).getText().toString());
    }

    @Test
    public void retryFallsBackToTheOtherNetworkWhenTheFirstFails() throws Exception {
        // Empty ids make fb native and admob interstitial loads fail; retry '1' lets a placement
        // try the other network, while b has no retry.
        serve("{fbNativePlacementId: '', admobInterstitialUnitId: '', ads: {"
                + "a: {pl: 'fb', retry: '1'}, b: {pl: 'fb'}, c: {pl: 'admob', type: 'interstitial', retry: '1'}}}");

        // a falls back from fb to admob and gets a banner AdView.
        assertTrue(load("a") instanceof AdView);
        // b, with no retry, delivers nothing within load's 1 s window.
        assertEquals(null, load("b"));
        // c falls back from admob to fb's interstitial, which shows up only in the log.
        AdLoader.loadAd("c");
        waitFor(() -> count("AudienceNetwork", "InterstitialAd shown") == 1);
    }

    @Test
    public void aConditionShowsTheAdOnlyWhenItHolds() throws Exception {
        serve("{ads: {list: {pl: 'admob', cond: 'start_count >= 2 and is_rate = 0 and list_position = 0'}}}");

        // start_count 1 fails the start_count >= 2 term.
        Prefs.putInt("start_count", 1);
        assertEquals(null, load("list"));
        // 2 meets it while is_rate is still 0.
        Prefs.putInt("start_count", 2);
        assertTrue(load("list") instanceof AdView);
        // is_rate 1 breaks the second term again.
        Prefs.putInt("is_rate", 1);
        assertEquals(null, load("list"));
    }

    @Test
    public void withoutConfigStartupAndSplashLoadAnInterstitialAndOthersANativeAd() {
        // With no ads entry served, the startup and splash placements each load an interstitial,
        // and list gets a banner.
        AdLoader.loadAd("startup");
        AdLoader.loadAd("detail_video_pause_splash");
        waitFor(() -> count("MobileAds", "InterstitialAd shown") == 2);
        assertTrue(load("list") instanceof AdView);
        // Still two interstitial loads: the list placement added none.
        assertEquals(2, count("MobileAds", "InterstitialAd load,"));
    }

    @Test
    public void thePromoShowsTheServersPromoAndItsTapOpensTheLink() throws Exception {
        // The promo title is set on the server before the config names pp as the network for apps.
        StubApiServer.promo().put("title", "Try Sudoku Night");
        serve("{ads: {apps: {pl: 'pp'}}}");

        View promo = load("apps");
        assertEquals("Try Sudoku Night", ((TextView) promo.findViewById(R.id.recipe_tv)).getText().toString());
        // The click starts an ACTION_VIEW intent for the promo link, which the application shadow
        // records.
        promo.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://a.videoapp.example/apps/promo", opened.getDataString());
    }

    /** Puts the given keys into the server's config and waits until the app has fetched it. */
    private static void serve(String json) throws Exception {
        JSONObject changes = new JSONObject(json);
        // Keys are merged one at a time, so keys not named here keep the server's current values.
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            StubApiServer.config().put(key, changes.get(key));
        }
        // The slogan serves as a marker: AppConfig holds it only after the fetch that carried
        // these changes, so the wait cannot pass on an older config.
        final String mark = "config " + (++configVersion);
        StubApiServer.config().put("splashSlogan", mark);
        AppConfig.refresh();
        waitFor(() -> mark.equals(AppConfig.getInstance().splashSlogan));
    }

    /** The view the placement's ad hands to its listener, or null when none comes in 1 s. */
    private static View load(String placement) {
        final List<View> ads = new ArrayList<>();
        AdLoader.loadAd(placement, new AdListener() {
            @Override
            public void onNativeAdReady(ViewGroup ad) {
                ads.add(ad);
            }
        });
        // Up to 50 rounds of idling plus 20 ms, about 1 s; the loop stops at the first delivered
        // ad.
        for (int i = 0; i < 50 && ads.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Only the first view counts; later deliveries are ignored.
        return ads.isEmpty() ? null : ads.get(0);
    }

    /**
     * Counts entries of the tag whose message contains the text anywhere, so "InterstitialAd
     * load," also matches messages that continue past it.
     */
    private static int count(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }
}
