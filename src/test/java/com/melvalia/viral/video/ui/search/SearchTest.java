/*
 * Drives the search screen under Robolectric against the stub API server: its trend groups, typed
 * and tapped queries, clearing and back. Queries are submitted through the editor's search action
 * and the main looper is idled so results render before the asserts; whether a query reached the
 * server is read from the stub's request log. The helpers read trends from the views built inside
 * search_cate_ll, by their title and item container ids.
 */
package com.melvalia.viral.video.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvalia.viral.video.AppTestBase;
import com.melvalia.viral.video.R;
import com.melvalia.viral.video.ui.home.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubApiServer;

public class SearchTest extends AppTestBase {

    @Test
    public void headerSearchShowsTrendsSearchesTheTypedQueryClearsAndCloses() {
        MainActivity main = launchHome();
        main.findViewById(R.id.search_ll).performClick();
        // The header click only queues an Intent; the search screen is built from that Intent, as
        // the app would start it.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Group titles come first, then every label in group order, as trends() collects them.
        assertEquals(Arrays.asList("Trending", "Music", "cats", "dogs", "fails", "remix", "dance"), trends(search));

        type(search, "cat");
        assertEquals(Arrays.asList("Cat plays the piano", "Cat vs cucumber"),
                cardTitles(search.findViewById(R.id.search_recipe_list_fragment)).subList(0, 2));
        // Results are checked both on screen and in the request log; a search hides the trend
        // groups.
        assertTrue(asked("q=cat"));
        assertFalse(search.findViewById(R.id.search_cate_ll).isShown());

        View clear = search.findViewById(R.id.search_bar_clean);
        assertTrue(clear.isShown());
        // Clearing empties the box, hides the clear button and result list, and brings the trends
        // back.
        clear.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", box(search).getText().toString());
        assertFalse(clear.isShown());
        assertTrue(search.findViewById(R.id.search_cate_ll).isShown());
        assertFalse(search.findViewById(R.id.search_recipe_list_fragment).findViewById(R.id.recycler_view).isShown());

        search.findViewById(R.id.search_bar_back).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void highlightedTrendSearchesWithoutItsMarkAndShortQueriesDoNothing() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TextView cats = label(search, "cats");
        // The highlighted trend is white while others use search_cate_color; each label is centred
        // with search_cate_margin_top above it.
        assertEquals(Color.WHITE, cats.getCurrentTextColor());
        assertEquals(search.getResources().getColor(R.color.search_cate_color), label(search, "dogs").getCurrentTextColor());
        LinearLayout.LayoutParams spacing = (LinearLayout.LayoutParams) cats.getLayoutParams();
        assertEquals(search.getResources().getDimensionPixelSize(R.dimen.search_cate_margin_top), spacing.topMargin);
        assertEquals(Gravity.CENTER, spacing.gravity);

        // A one-letter query keeps the trends shown and, per the later check, sends no q=c
        // request.
        type(search, "c");
        assertTrue(search.findViewById(R.id.search_cate_ll).isShown());

        // Tapping a trend fills the box with its plain text and searches it; the stub returns
        // nothing for "cats", so the empty-data message shows.
        cats.performClick();
        assertEquals("cats", box(search).getText().toString());
        TextView error = (TextView) search.findViewById(R.id.load_data_error);
        waitFor(() -> error.isShown());
        assertEquals(search.getString(R.string.global_data_empty), error.getText().toString());
        assertTrue(asked("q=cats"));
        assertFalse(asked("q=c"));

        type(search, "cat plays");
        assertEquals(Arrays.asList("Cat plays the piano"), cardTitles(search.findViewById(R.id.search_recipe_list_fragment)));
    }

    private static void type(SearchActivity search, String query) {
        // Fires IME_ACTION_SEARCH directly, as the keyboard's search key would, then idles so the
        // request and list update run.
        box(search).setText(query);
        box(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText box(SearchActivity search) {
        return (EditText) search.findViewById(R.id.search_bar_text);
    }

    /** Group titles, then the labels of every group. */
    private static List<String> trends(SearchActivity search) {
        // Separate lists put every group title before any label, e.g. Trending, Music, cats, ….
        List<String> titles = new ArrayList<>(), labels = new ArrayList<>();
        ViewGroup groups = (ViewGroup) search.findViewById(R.id.search_cate_ll);
        for (int i = 0; i < groups.getChildCount(); i++) {
            titles.add(((TextView) groups.getChildAt(i).findViewById(R.id.search_cate_title)).getText().toString());
            ViewGroup items = (ViewGroup) groups.getChildAt(i).findViewById(R.id.search_cate_item_container);
            for (int j = 0; j < items.getChildCount(); j++) {
                labels.add(((TextView) items.getChildAt(j)).getText().toString());
            }
        }
        titles.addAll(labels);
        return titles;
    }

    private static TextView label(SearchActivity search, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text contained in a label, ignoring case, and the first match
        // is taken, so the text must not occur in an earlier label.
        search.findViewById(R.id.search_cate_ll).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }

    private static boolean asked(String param) {
        // Holds the shared list's monitor while iterating, since the stub server adds to it as
        // requests arrive.
        synchronized (StubApiServer.requests) {
            for (String r : StubApiServer.requests) {
                // Padding the query with & makes a parameter match only as a whole pair: for
                // /Videos?page=1&q=cat, substring(8) is page=1&q=cat, and &page=1&q=cat& contains
                // &q=cat& but not &q=c&.
                if (r.startsWith("/Videos?") && ("&" + r.substring(8) + "&").contains("&" + param + "&")) {
                    return true;
                }
            }
        }
        return false;
    }
}
