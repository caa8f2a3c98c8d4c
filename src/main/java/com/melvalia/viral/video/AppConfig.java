/*
 * Keeps one process-wide configuration object whose field defaults apply until remote or stored
 * values replace them. getInstance fills it lazily from the JSON saved in Prefs under "config", or
 * falls back to a fresh default instance. refresh fetches the remote "Config" model through
 * BaseModel.fetch. On success it publishes and saves the result; on failure it reloads the saved
 * copy. Both paths pass through applyDefaults.
 */
package com.melvalia.viral.video;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@RemoteName(value = "Config")
public class AppConfig extends BaseModel<AppConfig> {
    /**
     * Shared instance; null until the first getInstance, a successful refresh or a stored load.
     */
    private static AppConfig cached = null;

    public static AppConfig getInstance() {
        if (cached == null) loadCached();
        // When nothing is stored, a default-valued instance is created and kept, so later calls
        // skip loading and only refresh replaces it.
        return cached == null ? cached = new AppConfig() : cached;
    }

    @RemoteName(value = "splashImage")
    public String splashImage;

    @RemoteName(value = "splashSlogan")
    public String splashSlogan;

    @RemoteName(value = "splashAction")
    public String splashAction;

    @RemoteName(value = "splashTextColor")
    public String splashTextColor;

    @RemoteName(value = "splashDuration")
    public int splashDuration = 2000;

    /**
     * Not annotated and reset by applyDefaults on every load, so neither remote nor stored data
     * changes the request base.
     */
    public String baseUrl = "http://a.videoapp.example/";

    @RemoteName(value = "shareUrl")
    public String shareUrl = "http://a.videoapp.example/public/vshare.html?id=";

    @RemoteName(value = "admobAppId")
    public String admobAppId = "YOUR_ADMOB_APP_ID";

    @RemoteName(value = "admobInterstitialUnitId")
    public String admobInterstitialUnitId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

    @RemoteName(value = "admobBannerUnitId")
    public String admobBannerUnitId = "YOUR_ADMOB_BANNER_UNIT_ID";

    @RemoteName(value = "fbInterstitialPlacementId")
    public String fbInterstitialPlacementId = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

    @RemoteName(value = "fbNativePlacementId")
    public String fbNativePlacementId = "YOUR_FB_NATIVE_PLACEMENT_ID";

    @RemoteName(value = "versionCode")
    public int versionCode = 107;

    /**
     * Each entry is a tab name, optionally followed by "|" and a page parameter, as
     * TabPagerAdapter reads it.
     */
    @RemoteName(value = "tabs")
    public List<String> tabs = Arrays.asList("funny", "viral|tag=foryou,shake,cute", "ent.|tag=entertainment", "society", "lifestyle");

    @RemoteName(value = "trends")
    public List<Map> trends = new ArrayList<>();

    @RemoteName(value = "apps")
    public List<Map> apps = new ArrayList<>();

    @RemoteName(value = "ads")
    public Map<String, Map> ads = new HashMap<>();

    @RemoteName(value = "innerUrls")
    public List<String> innerUrls = Arrays.asList("videoapp.example");

    public static void refresh() {
        BaseModel.fetch(AppConfig.class, null, new ResultCallback<AppConfig>() {
            @Override
            public void onSuccess(AppConfig config) {
                // Published before applyDefaults runs, then saved as JSON so loadCached can
                // restore it after a later failed refresh.
                cached = config;
                applyDefaults(config);
                Prefs.putString("config", new JSONObject(ReflectUtils.toMap(config)).toString());
            }

            @Override
            public void onFailure() {
                // Reloads only when a saved copy exists; otherwise the current instance stays.
                loadCached();
            }
        });
    }

    private static void applyDefaults(AppConfig config) {
        // A non-positive duration, such as 0 from the server, becomes 2000.
        if (config.splashDuration <= 0) config.splashDuration = 2000;
        config.baseUrl = "http://a.videoapp.example/";
    }

    private static void loadCached() {
        String json = Prefs.getString("config", null);

        if (StringUtils.isNotEmpty(json)) {
            // Filled before it is published: a failed refresh runs this off the main thread,
            // while screens read the config.
            AppConfig config = new AppConfig();
            try {
                ReflectUtils.copyInto(config, ReflectUtils.parseMap(json));
            } catch (Exception e) {
                // A parse or copy failure is only logged; the instance keeps whatever was set
                // before the failure and is still published.
                Logger.logError(e);
            }
            applyDefaults(config);
            cached = config;
        }
    }
}
