/*
 * Tests of DetailActivity: its fields when reached from a card or a VIEW link, an unknown id,
 * comments, the dig, undig and favourite toggles, a failed vote, and sharing. openLink reaches the
 * screen through the manifest's link filter, and shown waits until the title is filled. The tests
 * read the activity's m-prefixed view fields directly, so renaming those fields breaks them.
 */
package com.melvalia.viral.video.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melvalia.viral.video.App;
import com.melvalia.viral.video.AppTestBase;
import com.melvalia.viral.video.Prefs;
import com.melvalia.viral.video.R;
import com.melvalia.viral.video.ui.home.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubApiServer;

public class DetailTest extends AppTestBase {

    @Test
    public void cardTapOpensItsVideoAndBackDoesNotReopenHome() {
        MainActivity main = launchHome();
        cardTitles(main.getWindow().getDecorView());
        ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals("Cat plays the piano", detail.mTitleTextView.getText().toString());
        // The view count is shown as "<n> views", while the dig count is a bare number.
        assertEquals("1520 views", detail.mViewCount.getText().toString());
        assertEquals("40", detail.mDigCount.getText().toString());
        assertEquals("A grey cat plays a short tune.", detail.mInfoContent.getText().toString());
        assertEquals("Source: PetClips", detail.mInfoSource.getText().toString());

        detail.mBackButton.performClick();
        assertTrue(detail.isFinishing());
        // Opened from home, back only finishes. The link path below instead restarts MainActivity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void viewLinkLoadsTheVideoByIdAndBackReopensHome() {
        DetailActivity detail = shown(openLink("v3"));

        assertEquals("Cat vs cucumber", detail.mTitleTextView.getText().toString());
        assertEquals("77", detail.mDigCount.getText().toString());
        // A link loads its video by id through a request whose path begins "/Video/<id>?".
        assertTrue(StubApiServer.requests.toString().contains("/Video/v3?"));

        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownIdShowsTheServerFailToastAndFinishes() {
        final DetailActivity detail = openLink("nope");
        // An unknown id ends with the activity finishing and a server-failure toast.
        waitFor(detail::isFinishing);
        assertEquals(detail.getString(R.string.global_server_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsAreListedAndANewOneNeedsNameAndContent() {
        final DetailActivity detail = shown(openLink("v1"));
        final RecyclerView list = detail.mCommentLayout;
        // The stub server holds two comments for v1.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Mia", ((TextView) list.getChildAt(0).findViewById(R.id.detail_comment_author)).getText().toString());

        detail.mCommentWrite.performClick();
        // A submit with no name and then one with no content each give a toast, and neither sends
        // a comment request.
        detail.mAddCommentSubmit.performClick();
        assertEquals(detail.getString(R.string.detail_need_username), ShadowToast.getTextOfLatestToast());
        detail.mAddCommentName.setText("Zoe");
        detail.mAddCommentSubmit.performClick();
        assertEquals(detail.getString(R.string.detail_need_content), ShadowToast.getTextOfLatestToast());
        assertFalse(StubApiServer.requests.toString().contains("/Videos/comment?"));

        detail.mAddCommentContent.setText("Nice one");
        detail.mAddCommentSubmit.performClick();
        waitFor(() -> list.getChildCount() == 3);
        // The new comment is stored third on the server and shown third in the list.
        assertEquals("Nice one", StubApiServer.comments.get("v1").get(2).optString("content"));
        assertEquals("Zoe", ((TextView) list.getChildAt(2).findViewById(R.id.detail_comment_author)).getText().toString());

        // The name typed on one detail screen is prefilled on the next.
        DetailActivity next = shown(openLink("v3"));
        next.mCommentWrite.performClick();
        assertEquals("Zoe", next.mAddCommentName.getText().toString());
    }

    @Test
    public void digUndigAndFavouriteToggleOnTheServerAndBack() throws Exception {
        final DetailActivity detail = shown(openLink("v1"));
        final TextView dig = (TextView) detail.findViewById(R.id.detail_dig_btn);

        dig.performClick();
        // A dig raises 40 to 41 and highlights the button. Tapping the count afterwards takes the
        // dig back to 40 and restores the light colour, and the server's count follows each step.
        waitFor(() -> detail.mDigCount.getText().toString().equals("41"));
        assertEquals(41, StubApiServer.videos.get("v1").optInt("digCount"));
        assertEquals(color(R.color.word_highlight), dig.getCurrentTextColor());
        detail.mDigCount.performClick();
        waitFor(() -> detail.mDigCount.getText().toString().equals("40"));
        assertEquals(40, StubApiServer.videos.get("v1").optInt("digCount"));
        assertEquals(color(R.color.word_light), dig.getCurrentTextColor());

        detail.mUndigCount.performClick();
        // An undig sets the server's undig count to 3.
        waitFor(() -> detail.mUndigCount.getText().toString().equals("3"));
        assertEquals(3, StubApiServer.videos.get("v1").optInt("undigCount"));

        final TextView fav = (TextView) detail.findViewById(R.id.detail_toolbar_fav);
        fav.performClick();
        // Favouriting stores a JSON array in Prefs whose first object has id "v1", and the
        // server's favourites list contains "[v1]".
        waitFor(() -> Prefs.getString("fav_list", "").contains("v1"));
        assertEquals("v1", new JSONArray(Prefs.getString("fav_list", "")).getJSONObject(0).getString("id"));
        assertTrue(StubApiServer.favourites.toString().contains("[v1]"));
        // The favourite button is clickable again only after its request ends, so the second tap
        // waits for that; it then leaves "[]" in Prefs.
        waitFor(() -> fav.isClickable());
        fav.performClick();
        waitFor(() -> Prefs.getString("fav_list", "").equals("[]"));
        assertFalse(StubApiServer.favourites.toString().contains("v1"));
    }

    @Test
    public void aFailedVoteRevertsTheColourAndKeepsTheCount() {
        final DetailActivity detail = shown(openLink("v1"));
        final TextView dig = (TextView) detail.findViewById(R.id.detail_dig_btn);
        // The server goes down after the detail has loaded, so only the vote fails.
        StubApiServer.down = true;

        dig.performClick();
        // The button being clickable again marks the failed request as done. The count stays at
        // 40, the colour is light again and the tag is FALSE.
        waitFor(dig::isClickable);
        assertEquals("40", detail.mDigCount.getText().toString());
        assertEquals(color(R.color.word_light), dig.getCurrentTextColor());
        assertEquals(Boolean.FALSE, dig.getTag());
    }

    @Test
    public void shareAndShareToFacebookReportTheShare() {
        DetailActivity detail = shown(openLink("v1"));
        String text = "Watch this video: http://a.videoapp.example/public/vshare.html?id=v1";

        detail.findViewById(R.id.detail_toolbar_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        detail.findViewById(R.id.detail_toolbar_fb).performClick();
        // Without any activity for a text/plain ACTION_SEND in the Facebook package, a toast is
        // shown and nothing starts.
        assertEquals(detail.getString(R.string.global_facebook_not_exit), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.katana.ShareActivity";
        facebook.activityInfo.applicationInfo = new ApplicationInfo();
        facebook.activityInfo.applicationInfo.packageName = "com.facebook.katana";
        // Registers a Facebook share activity for text/plain ACTION_SEND, so the second tap can
        // reach it.
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        detail.findViewById(R.id.detail_toolbar_fb).performClick();
        Intent shared = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.facebook.katana.ShareActivity", shared.getComponent().getClassName());
        assertEquals(text, shared.getStringExtra(Intent.EXTRA_TEXT));

        // Waits until the server's share count for v1 reaches 12.
        waitFor(() -> StubApiServer.videos.get("v1").optInt("shareCount") == 12);
    }

    @Test
    public void withNoVideoShownShareDoesNothing() {
        // With no selected item and no intent, neither share button starts anything.
        App.getInstance().selectedItem = null;
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        detail.findViewById(R.id.detail_toolbar_share).performClick();
        detail.findViewById(R.id.detail_toolbar_fb).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** Opens the detail as the system would for a VIEW link: the manifest's filter picks the screen. */
    static DetailActivity openLink(String id) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://a.videoapp.example/v/" + id + ".html"));
        // Robolectric resolves the link against the manifest's intent filters. If no filter
        // matches, activityInfo is read from null and the call throws.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        link.setClassName(target.packageName, target.name);
        return Robolectric.buildActivity(DetailActivity.class, link).setup().get();
    }

    static DetailActivity shown(final DetailActivity detail) {
        // A non-empty title marks the video as loaded.
        waitFor(() -> detail.mTitleTextView.getText().length() > 0);
        return detail;
    }

    private static int color(int res) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), res);
    }
}
