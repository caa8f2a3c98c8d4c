/*
 * Robolectric tests of the home screen's tabbed feeds against the canned data of StubApiServer.
 * They cover the tab titles, the web tab's link handling, back key and teardown, paging on scroll,
 * pull-to-refresh, a redirected feed mixed with ad rows, and the error and cache fallbacks. The
 * helpers share one path: tab selects a tab and idles the main looper so its page exists, items
 * reads that page's RecipeAdapter list, and lastRequest scans the request paths the server
 * recorded. Tests that change StubApiServer.feedTags or down do so before launchHome, so the first
 * load already sees the change.
 */
package com.melvalia.viral.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvalia.viral.video.ui.home.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.StubApiServer;

public class HomeFeedTest extends AppTestBase {

    @Test
    public void startShowsTheFirstTabsFeedFromTheServer() {
        MainActivity main = launchHome();

        assertEquals(4, main.getTabLayout().getTabCount());
        // Index 2 is the "hot" tab, which the redirect tests below open.
        assertEquals("hot", main.getTabLayout().getTabAt(2).getText().toString());
        // Only the first two card titles are compared, so later cards don't affect this check.
        assertEquals(Arrays.asList("Cat plays the piano", "Dog surfs a huge wave"),
                cardTitles(main.getWindow().getDecorView()).subList(0, 2));
    }

    @Test
    public void theWebTabKeepsInnerLinksAndOpensOthersOutside() {
        MainActivity main = launchHome();
        assertEquals("web", main.getTabLayout().getTabAt(3).getText().toString());
        // Index 3 is the web tab.
        WebView web = (WebView) tab(main, 3).findViewById(R.id.webview);
        assertEquals("http://a.videoapp.example/pages/web.html", shadowOf(web).getLastLoadedUrl());

        // False leaves a same-host link to the WebView, so no activity is started (checked next).
        // True means the app took the outside link itself by starting an ACTION_VIEW intent.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://a.videoapp.example/pages/inner.html"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://outside.example/page"));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://outside.example/page", opened.getDataString());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // One back press (key down and up) goes back one page.
        shadowOf(web).setCanGoBack(true);
        // View has no getter for its key listener, so it is read by reflection from the framework
        // View's private listener info.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A down and up pair must give exactly one goBack, so the listener acts on only one of the
        // two actions.
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // Away and back: the page's view is made again, and the old WebView destroyed.
        tab(main, 0);
        // A reference comparison shows the page's WebView was built anew on return.
        assertTrue(tab(main, 3).findViewById(R.id.webview) != web);
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndPullingRefreshesTheFirst() {
        MainActivity main = launchHome();
        View funny = tab(main, 0);
        cardTitles(funny);
        RecyclerView list = (RecyclerView) funny.findViewById(R.id.recycler_view);
        // 12 videos plus one footer row, which is position 12, scrolled to next.
        assertEquals(12 + 1, list.getAdapter().getItemCount());

        // Stopping at the footer again before the answer asks for no further page.
        list.scrollToPosition(12);
        shadowOf(Looper.getMainLooper()).idle();
        // The idle state is dispatched twice through RecyclerView's non-public method. The second
        // arrives while the first page request is still pending, and no page=2 request may follow.
        ReflectionHelpers.callInstanceMethod(list, "dispatchOnScrollStateChanged", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        ReflectionHelpers.callInstanceMethod(list, "dispatchOnScrollStateChanged", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        // The list grows from 12 to 14 once the next page arrives and every request has finished.
        waitFor(() -> items(funny).size() == 14 && requestsDone());
        assertFalse(lastRequest("Videos?").contains("page=2"));
        assertEquals("Toddler meets a robot", items(funny).get(13).title);
        // The next page asks for page=1 with a maxId. Pages count from 0, as the refresh request
        // below shows.
        assertTrue(lastRequest("Videos?").contains("maxId=1700000500"));
        assertTrue(lastRequest("Videos?").contains("page=1"));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) funny.findViewById(R.id.refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // A refresh replaces the list rather than appending, so it falls back to 12 entries and
        // asks for page 0 without maxId.
        waitFor(() -> items(funny).size() == 12);
        assertTrue(lastRequest("Videos?").contains("page=0"));
        assertFalse(lastRequest("Videos?").contains("maxId"));
    }

    @Test
    public void aRedirectedFeedIsReadWithAdRowsAfterThe2nd6thAnd11thVideo() {
        MainActivity main = launchHome();
        View hot = tab(main, 2);
        waitFor(() -> !items(hot).isEmpty());
        List<Integer> ads = new ArrayList<>();
        for (int i = 0; i < items(hot).size(); i++) {
            if (items(hot).get(i).isAd()) {
                ads.add(i);
            }
        }
        // Trace for 14 rows: videos at 0 and 1 put an ad at 2, videos 3 to 6 (the 3rd to 6th) put
        // one at 7, and videos 8 to 12 (7th to 11th) put one at 13. That gives 11 videos and 3
        // ads.
        assertEquals(Arrays.asList(2, 7, 13), ads);
        assertEquals(14, items(hot).size());
        Video first = items(hot).get(0);
        assertEquals("9001", first.videoId);
        assertEquals("Street drummer goes wild", first.title);
        assertEquals("http://a.videoapp.example/img/h1.png", first.images.get(0));
        assertEquals("web", items(hot).get(3).videoType);
        assertEquals("http://www.youtube.com/watch?v=yt2", items(hot).get(5).videos.get(0));
        // A Facebook page plays the source its rules find in the page.
        assertEquals("native", items(hot).get(8).videoType);
        assertEquals(2, items(hot).get(8).rules.size());
    }

    @Test
    public void aRedirectWithNoUrlShowsTheMessage() {
        // An empty tag for "hot", set before launch, makes its redirect carry no URL.
        StubApiServer.feedTags.put("hot", "");
        MainActivity main = launchHome();
        TextView error = (TextView) tab(main, 2).findViewById(R.id.load_data_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.global_data_empty), error.getText().toString());
    }

    @Test
    public void aFailedOrEmptyFirstPageShowsTheMessageAndATapRetries() {
        // The server is down before launch, so the very first page load fails.
        StubApiServer.down = true;
        MainActivity main = launchHome();
        View funny = tab(main, 0);
        TextView error = (TextView) funny.findViewById(R.id.load_data_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.global_data_empty), error.getText().toString());

        StubApiServer.down = false;
        // The tap retries after the server is back. cardTitles then finds the first card, and the
        // message is hidden again.
        error.performClick();
        assertEquals("Cat plays the piano", cardTitles(funny).get(0));
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void whenTheServerFailsTheCachedFirstPageComesBack() {
        MainActivity main = launchHome();
        View funny = tab(main, 0);
        cardTitles(funny);
        // The first page loaded successfully before the server went down, so only the refresh
        // fails.
        StubApiServer.down = true;

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) funny.findViewById(R.id.refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        // The 12 cached entries stay in place, starting with v1, and no error message is shown.
        assertEquals(12, items(funny).size());
        assertEquals("v1", items(funny).get(0).videoId);
        assertEquals(View.GONE, funny.findViewById(R.id.load_data_error).getVisibility());
    }

    /** Selects tab i and returns its page's view. */
    private static View tab(MainActivity main, int i) {
        main.getTabLayout().getTabAt(i).select();
        // Idling runs the pending tab change, so tabPage can find the page that was just created.
        shadowOf(Looper.getMainLooper()).idle();
        return tabPage(main, i);
    }

    private static List<Video> items(View page) {
        // The cast assumes every feed page's list uses a RecipeAdapter. Any other adapter throws
        // ClassCastException.
        return ((RecipeAdapter) ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter()).getItems();
    }

    /**
     * Returns the last recorded path that starts with "/" + prefix, or "" when none matches. A
     * missing request therefore makes every contains check false.
     */
    private static String lastRequest(String prefix) {
        String last = "";
        // Iterates under the list's own monitor, so additions synchronized on the same list can't
        // change it mid-loop.
        synchronized (StubApiServer.requests) {
            for (String r : StubApiServer.requests) {
                if (r.startsWith("/" + prefix)) {
                    last = r;
                }
            }
        }
        return last;
    }
}
