/*
 * Checks app start against the stub server. The fetched config is applied and saved in the config
 * pref, and a later start with the server down falls back to that saved copy. The device id is
 * made once, and the Config request's isNew flag goes from 1 to 0.
 */
package com.melvalia.viral.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melvalia.viral.video.ui.home.MainActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubApiServer;

public class AppStartConfigTest extends AppTestBase {

    @Test
    public void startAppliesAndSavesTheServersConfigAndReadsItBackWhenTheServerIsDown() throws Exception {
        // The second tab entry carries a suffix after the bar; the later check shows the home tab
        // labelled with only the part before it.
        StubApiServer.config().put("tabs", new JSONArray(Arrays.asList("funny", "fresh|tag=hot")));
        StubApiServer.config().put("splashDuration", 900);
        RuntimeEnvironment.getApplication().onCreate();
        waitFor(() -> AppConfig.getInstance().tabs.size() == 2);
        assertEquals(900, AppConfig.getInstance().splashDuration);
        // The saved JSON keeps the raw tab entry, suffix included.
        assertTrue(Prefs.getString("config", "").contains("fresh|tag=hot"));

        // The next start finds no server: the config saved by this one stands in.
        StubApiServer.down = true;
        // Clears AppConfig's in-memory cache, so the next start must read the saved copy instead.
        ReflectionHelpers.setStaticField(AppConfig.class, "cached", null);
        RuntimeEnvironment.getApplication().onCreate();
        // Waits for the failed fetch to finish, so its outcome cannot land after the checks.
        waitFor(AppTestBase::requestsDone);
        MainActivity main = launchHome();
        assertEquals(2, main.getTabLayout().getTabCount());
        assertEquals("fresh", main.getTabLayout().getTabAt(1).getText().toString());
        assertEquals(900, AppConfig.getInstance().splashDuration);
        assertEquals("http://a.videoapp.example/", AppConfig.getInstance().baseUrl);
    }

    @Test
    public void theDeviceIdIsMadeOnceAndIsNewIsSentOnlyByTheFirstStart() {
        final String id = Prefs.getString("deviceid", null);
        assertNotNull(id);
        // The first start ran before this test, so its Config request carries isNew=1 and the
        // stored id.
        waitFor(() -> lastConfigRequest().contains("isNew=1"));
        assertTrue(lastConfigRequest().contains("userId=" + id));

        // A second start on the same prefs must send isNew=0 and the same userId.
        RuntimeEnvironment.getApplication().onCreate();
        waitFor(() -> lastConfigRequest().contains("isNew=0"));
        assertTrue(lastConfigRequest().contains("userId=" + id));
        assertEquals(id, Prefs.getString("deviceid", null));
    }

    /**
     * Scans every recorded request while holding the list's lock and keeps the last Config one;
     * returns an empty string when there is none.
     */
    private static String lastConfigRequest() {
        String found = "";
        synchronized (StubApiServer.requests) {
            for (String request : StubApiServer.requests) {
                found = request.startsWith("/Config?") ? request : found;
            }
        }
        return found;
    }
}
