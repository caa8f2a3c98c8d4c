/*
 * Opens the favourites screen from the drawer and checks where its list comes from. That is the
 * server's list for this device id, or the fav_list pref when it is set, in which case no server
 * request is made. An empty list shows its own message. One more test checks that
 * BaseModel.fetchList treats an answer without data as an empty list.
 */
package com.melvalia.viral.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melvalia.viral.video.ui.home.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import stubserver.StubApiServer;

public class FavouritesTest extends AppTestBase {

    @Test
    public void favouritesFromTheDrawerShowTheServersList() {
        MainActivity main = launchHome();
        // The server keys favourites by device id, so v3 and v5 become the two titles in that
        // order.
        StubApiServer.favourites.put(DeviceId.getDeviceId(main), new ArrayList<>(Arrays.asList("v3", "v5")));

        View page = openFavourites(main);
        assertEquals(Arrays.asList("Cat vs cucumber", "Baby laughs at paper"), cardTitles(page));
        // Favourites mode shows fav_ll and hides the tab bar.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fav_ll).getVisibility());
        assertEquals(View.GONE, main.getTabLayout().getVisibility());
    }

    @Test
    public void theLocalFavListComesBeforeTheServer() {
        MainActivity main = launchHome();
        StubApiServer.favourites.put(DeviceId.getDeviceId(main), new ArrayList<>(Arrays.asList("v3")));
        // The local list holds the whole video entry, so v9 need not exist on the server.
        Prefs.putString("fav_list", "[{\"id\":\"v9\",\"title\":\"The cat who opens doors\"}]");

        assertEquals(Arrays.asList("The cat who opens doors"), cardTitles(openFavourites(main)));
        // No getFavList request in the log proves the server's list was never fetched.
        for (String request : StubApiServer.requests) {
            assertFalse(request, request.startsWith("/Videos/getFavList"));
        }
    }

    @Test
    public void anEmptyFavouritesListShowsItsMessage() {
        MainActivity main = launchHome();

        TextView error = (TextView) openFavourites(main).findViewById(R.id.load_data_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.global_fav_empty), error.getText().toString());
    }

    @Test
    public void aListAnswerWithNoDataIsAnEmptyList() {
        List<List<Video>> answers = new ArrayList<>();
        BaseModel.fetchList(Video.class, new ResultCallback<List<Video>>() {
            @Override
            public void onSuccess(List<Video> videos) {
                answers.add(videos);
            }

            @Override
            public void onFailure() {
            }
        }, AppConfig.getInstance().baseUrl + "Users/updateToken", new ParamMap("pushToken", "t"));
        waitFor(() -> !answers.isEmpty());
        assertTrue(answers.get(0).isEmpty());
    }

    private static View openFavourites(MainActivity main) {
        main.findViewById(R.id.nav_save_ll).performClick();
        // 200 ms lets the drawer click and the fragment transaction finish before the lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return main.getSupportFragmentManager().findFragmentByTag("RecipeListFragment").getView();
    }
}
