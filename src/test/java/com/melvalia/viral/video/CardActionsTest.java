/*
 * Exercises a home card's buttons and an ad row against the stub server. Digs and undigs change
 * the shown count, the text colour and the server's count, and a failed dig rolls the colour back.
 * Share opens a chooser and reports the share, and an ad position is filled by the AdLoader. The
 * holder helper waits for the list, scrolls when needed and returns the ViewHolder at a position.
 */
package com.melvalia.viral.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.melvalia.viral.video.ui.home.MainActivity;

import java.time.Duration;

import org.junit.Test;

import stubserver.StubApiServer;

public class CardActionsTest extends AppTestBase {

    @Test
    public void digAndUndigChangeCountAndColourAndASecondTapUndoesThem() {
        MainActivity main = launchHome();
        VideoViewHolder card = (VideoViewHolder) holder(main, 0);

        // Card v1 starts at 40 digs, so one dig shows 41 and highlights the count.
        card.digLayout.performClick();
        waitFor(() -> "41".equals(card.digCount.getText().toString()));
        assertEquals(color(R.color.word_highlight), card.digCount.getCurrentTextColor());
        // Undig is counted apart from dig: it shows 3, and the server still has 41 digs.
        card.undigLayout.performClick();
        waitFor(() -> "3".equals(card.undigCount.getText().toString()));
        assertEquals(color(R.color.word_highlight), card.undigCount.getCurrentTextColor());
        assertEquals(41, StubApiServer.videos.get("v1").optInt("digCount"));

        // Bound again (scrolled away and back), the card keeps its votes.
        RecyclerView list = (RecyclerView) card.itemView.getParent();
        // Rebinding position 0 checks that the vote state outlives the old holder's colours.
        list.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        VideoViewHolder again = (VideoViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(color(R.color.word_highlight), again.digCount.getCurrentTextColor());

        // A second dig on the voted card withdraws it: 40, the plain colour, and 40 on the server.
        again.digLayout.performClick();
        waitFor(() -> "40".equals(again.digCount.getText().toString()));
        assertEquals(color(R.color.word_light), again.digCount.getCurrentTextColor());
        assertEquals(40, StubApiServer.videos.get("v1").optInt("digCount"));
    }

    @Test
    public void aFailedDigRevertsTheColourAndKeepsTheCount() {
        MainActivity main = launchHome();
        VideoViewHolder card = (VideoViewHolder) holder(main, 0);
        // The server goes down before the tap, so the dig request fails.
        StubApiServer.down = true;

        card.digLayout.performClick();
        // The colour changes before any answer arrives.
        assertEquals(color(R.color.word_highlight), card.digCount.getCurrentTextColor());
        // The layout is clickable again only once the failed request is handled; the rollback is
        // checked after that.
        waitFor(() -> card.digLayout.isClickable());
        assertEquals(color(R.color.word_light), card.digCount.getCurrentTextColor());
        assertEquals("40", card.digCount.getText().toString());
    }

    @Test
    public void shareOpensTheShareSheetAndReportsTheShare() {
        MainActivity main = launchHome();
        ((VideoViewHolder) holder(main, 0)).shareLayout.performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is a fixed prefix plus the share page url with the video id.
        assertEquals("Watch this video: http://a.videoapp.example/public/vshare.html?id=v1",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The server's shareCount reaches 10 once the report is handled.
        waitFor(() -> StubApiServer.videos.get("v1").optInt("shareCount") == 10);
    }

    @Test
    public void anAdRowIsFilledThroughTheAdLoader() {
        MainActivity main = launchHome();
        // Tab 2's list has an ad row at position 2.
        main.getTabLayout().getTabAt(2).select();
        RecyclerView.ViewHolder ad = holder(main, 2);

        ViewGroup row = (ViewGroup) ad.itemView;
        // The row starts empty and gets one child, the banner, when the ad arrives.
        waitFor(() -> row.getChildCount() == 1);
        AdView banner = (AdView) row.getChildAt(0);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    /** The holder at position i of the current tab's list, once the list shows it. */
    private static RecyclerView.ViewHolder holder(MainActivity main, int i) {
        View page = tabPage(main, main.getTabLayout().getSelectedTabPosition());
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
        // Waits on the adapter's item count rather than laid-out children, then idles 1 s so
        // layout and binding finish.
        waitFor(() -> list.getAdapter().getItemCount() > i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Positions past 1 may not be laid out yet; a 300-pixel scroll brings them in before the
        // lookup.
        if (i > 1) {
            list.scrollBy(0, 300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Null when the position still has no holder after the scroll.
        return list.findViewHolderForAdapterPosition(i);
    }

    private static int color(int res) {
        return ContextCompat.getColor(App.getInstance(), res);
    }
}
