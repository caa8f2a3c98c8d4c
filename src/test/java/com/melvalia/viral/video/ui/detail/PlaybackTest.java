/*
 * Tests of what the detail screen's player does on a play tap for native, web, YouTube, rule-based
 * and unresolvable videos. onWifi runs before each test so playback isn't held up by a mobile-data
 * question. assertPlays registers media info for one url only, so the shadow MediaPlayer can reach
 * PLAYING only when the app resolved exactly that url. The test then checks the url and a
 * play_count of 1.
 */
package com.melvalia.viral.video.ui.detail;

import static com.melvalia.viral.video.ui.detail.DetailTest.openLink;
import static com.melvalia.viral.video.ui.detail.DetailTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.melvalia.viral.video.AppTestBase;
import com.melvalia.viral.video.Prefs;
import com.melvalia.viral.video.ui.WebActivity;
import com.melvalia.viral.video.widget.VideoPlayer;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubApiServer;

public class PlaybackTest extends AppTestBase {

    /** The device's part: it is on WiFi, so the player asks nothing about mobile data. */
    @Before
    public void onWifi() {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity");
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aNativeUrlPlaysAndCountsThePlay() {
        assertPlays("v1", "http://a.videoapp.example/media/v1.mp4");
    }

    @Test
    public void aWebVideoOpensWebActivityOnItsUrl() {
        DetailActivity detail = shown(openLink("v2"));
        detail.mVideoPlayer.startButton.performClick();

        // A web video starts WebActivity with its page in the "url" extra and counts no play.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://a.videoapp.example/pages/web-video.html", next.getStringExtra("url"));
        assertEquals(0, Prefs.getInt("play_count", 0));
    }

    @Test
    public void aYouTubeUrlPlaysTheItag22Mp4Stream() {
        // A YouTube id resolves to the stub's itag 22 mp4 url.
        assertPlays("v3", "http://a.videoapp.example/media/yt-yt1-22.mp4");
    }

    @Test
    public void aUrlWithRulesPlaysTheUrlFoundInThePage() {
        assertPlays("v4", "http://a.videoapp.example/media/fb-hd.mp4");
    }

    @Test
    public void aVideoThatResolvesToNothingShowsTheStartButtonAgain() {
        // With no YouTube ids on the server, v3 resolves to nothing.
        StubApiServer.youtubeIds.clear();
        DetailActivity detail = shown(openLink("v3"));
        final VideoPlayer player = detail.mVideoPlayer;
        player.startButton.performClick();
        // The start button hides while the url is being resolved, then shows again once resolution
        // fails.
        assertEquals(View.GONE, player.startButton.getVisibility());

        waitFor(() -> player.startButton.getVisibility() == View.VISIBLE);
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);
        // The player is back in its normal state with an empty url, and no play is counted.
        assertEquals("", player.url);
        assertEquals(0, Prefs.getInt("play_count", 0));
    }

    /** Taps play on the video's detail; only the expected url is playable on this device. */
    private static void assertPlays(String id, String url) {
        // The media info gives a 60000 ms duration and a 0 ms preparation delay for this url
        // alone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        final VideoPlayer player = shown(openLink(id)).mVideoPlayer;
        player.startButton.performClick();

        waitFor(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals(url, player.url);
        assertEquals(1, Prefs.getInt("play_count", 0));
    }
}
