/*
 * Decides whether an ad placement should show, then loads it from AdMob, from Facebook or from an
 * in-app promo. loadAd looks up the placement's settings map in AppConfig and asks shouldShowAd to
 * evaluate the map's optional SQL condition against stored counters. It then merges the caller's
 * params and dispatches on the "pl" and "type" keys; placements with no settings fall to
 * loadByPlacement. Native results reach the caller through AdListener.onNativeAdReady, while
 * interstitials are shown as soon as they load. With retry on, a failed native or interstitial
 * load tries the other network once, and the previous argument names the network that started the
 * chain.
 */
package com.melvalia.viral.video;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.melvalia.viral.video.lib.DBs;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLoader {

    /**
     * Shared helper used only to open a readable database for evaluating placement conditions; it
     * is created once when the class loads, from the App instance.
     */
    private static DBs database = new DBs(App.getInstance());

    /**
     * Starts the AdMob SDK with the configured app id; any exception is logged, so callers never
     * see a failure from it.
     */
    public static void initialize() {

        try {

            MobileAds.initialize(App.getInstance(), AppConfig.getInstance().admobAppId);

        } catch (Exception e) {

            Logger.logError(e);

        }

    }

    /**
     * Returns a fresh builder on each call, so every AdMob load builds its own request.
     */
    private static com.google.android.gms.ads.AdRequest.Builder buildAdRequest() {

        com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();

        // Registers one fixed device id as a test device, so that device receives test ads instead
        // of live ones.
        builder.addTestDevice("CF6ECAA4BFCF4C3FF4C6FDF5457D437E");

        return builder;

    }

    /**
     * No listener here, so a native ad may load but no caller receives its view.
     */
    public static void loadAd(String placement) {

        loadAd(placement, null);

    }

    public static void loadAd(String placement, final AdListener listener) {

        loadAd(placement, null, listener);

    }

    /**
     * Main entry point; any exception inside is caught and logged, so the caller never sees it.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void loadAd(String placement, Map params, final AdListener listener) {

        try {

            // When a condition evaluates false or fails, nothing loads at all.
            if (shouldShowAd(placement)) {

                Object type;

                Map map = AppConfig.getInstance().ads.get(placement);

                // No settings for this placement: a default AdMob format is picked from the
                // placement name, and the caller's params are passed unchanged.
                if (map == null) {

                    loadByPlacement(placement, params, listener);

                } else {

                    if (params != null) {

                        // A copy, so the caller's params don't stay in the shared config.
                        map = new HashMap(map);
                        map.putAll(params);

                    }

                    // A missing type means native; any type other than interstitial or native
                    // loads nothing for the admob and fb platforms.
                    type = map.get("type");

                    if (type == null) {

                        type = "native";

                    }

                    // Only the exact string "1" turns on the one-step fallback; a numeric 1 or
                    // "true" leaves it off.
                    boolean retry = "1".equals(map.get("retry"));

                    // A missing "pl" value makes this String switch throw a NullPointerException,
                    // which is caught and logged below; an unlisted platform loads nothing.
                    switch ((String) map.get("pl")) {

                        // Example: settings {"pl":"admob","retry":"1"} load an AdMob native ad. If
                        // that fails, loadFacebookNative runs with previous "admob" and retry
                        // false, so a second failure ends the chain.
                        case "admob":

                            if ("interstitial".equals(type)) {

                                loadAdmobInterstitial(map, null, retry);

                            } else if ("native".equals(type)) {

                                loadAdmobNative(map, listener, null, retry);

                            }

                            break;

                        case "fb":

                            if ("interstitial".equals(type)) {

                                loadFacebookInterstitial(map, null, retry);

                            } else if ("native".equals(type)) {

                                loadFacebookNative(map, listener, null, retry);

                            }

                            break;

                        // Builds a native-style view from the latest promo; type and retry are not
                        // read for this platform.
                        case "pp":

                            loadPromoAd(listener);

                            break;

                    }

                }

            }

        } catch (Exception e) {

            Logger.logError(e);

        }

    }

    /**
     * Fallback for placements with no settings. Startup, and any name containing "splash", gets an
     * AdMob interstitial; all others get an AdMob native ad, in both cases without retry. When
     * params is null, the default unit ids from AppConfig apply.
     */
    public static void loadByPlacement(String placement, Map params, final AdListener listener) {

        // A null placement skips the contains check and loads a native ad.
        if ("startup".equals(placement) || (placement != null && placement.contains("splash"))) {

            loadAdmobInterstitial(params, null, false);

        } else {

            loadAdmobNative(params, listener, null, false);

        }

    }

    /**
     * Returns true when the placement has no settings or no condition. Otherwise it runs the
     * condition as a SQL expression and returns true only when its single result equals 1.
     */
    @SuppressWarnings("rawtypes")
    public static boolean shouldShowAd(String placement) {

        boolean shouldShow = false;

        Map map = AppConfig.getInstance().ads.get(placement);

        if (map != null) {

            String condition = ReflectUtils.stringOrEmpty(map.get("cond"));

            if (StringUtils.isBlank(condition)) {

                shouldShow = true;

            } else {

                SQLiteDatabase db = database.getReadableDatabase();

                Cursor cursor = null;

                try {

                    // Builds a one-row table of the values a condition may use: start_count,
                    // list_position and is_rate from Prefs, read with 0 as the default, plus the
                    // current time in milliseconds.
                    String columns = Prefs.getInt("start_count", 0) + " as start_count," +

                            Prefs.getInt("list_position", 0) + " as list_position," +

                            System.currentTimeMillis() + " as current_time," +

                            Prefs.getInt("is_rate", 0) + " as is_rate";

                    // The condition sits in the select list, so it is evaluated against that row.
                    // For example, cond "start_count >= 3" with start_count 5 becomes select
                    // start_count >= 3 from (select 5 as start_count, ...), which yields 1.
                    cursor = db.rawQuery("select " + condition + " from (select " + columns + ")", new String[0]);

                    if (cursor.moveToNext()) {

                        // Only a value of exactly 1 shows the ad; 0 or 2 do not.
                        shouldShow = (cursor.getShort(0)) == 1;

                    }

                } catch (Exception e) {

                    // A malformed condition or a database error is logged and leaves shouldShow
                    // false, which hides the ad.
                    Logger.logError(e);

                } finally {

                    if (cursor != null) {

                        cursor.close();

                    }

                    // The database is closed after each check, and the next call opens it again
                    // through the helper.
                    db.close();

                }

            }

        } else {

            // Placements without settings always pass; loadAd then routes them to loadByPlacement.
            shouldShow = true;

        }

        return shouldShow;

    }

    /**
     * Fetches the newest promo and, on success, switches to the UI thread before building its
     * view. On failure nothing happens, so the listener is never called.
     */
    private static void loadPromoAd(final AdListener listener) {

        final App app = App.getInstance();

        Promo.fetchLatest(new ResultCallback<Promo>() {

            @Override
            public void onSuccess(final Promo promo) {

                SystemServices.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        final ViewGroup group = (ViewGroup) LayoutInflater.from(app).inflate(R.layout.block_pp,

                                null, false);

                        ImageView recipeImg = (ImageView) group.findViewById(R.id.recipe_img);

                        TextView recipeTv = (TextView) group.findViewById(R.id.recipe_tv);

                        recipeTv.setText(promo.title);

                        ImageLoader.with(app).loadDrawable(promo.imageUrl).into(recipeImg);

                        // A click anywhere on the block opens the promo's link, using the block's
                        // own context.
                        group.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                MarketUtils.openUrl(group.getContext(), promo.linkUrl);

                            }

                        });

                        if (listener != null) {

                            listener.onNativeAdReady(group);

                        }

                    }

                });

            }

            @Override
            public void onFailure() {

            }

        });

    }

    /**
     * Loads one Facebook native ad and inflates native_ad_layout around it. previous names the
     * network that already ran in this fallback chain, or is null on the first attempt.
     */
    @SuppressWarnings("rawtypes")
    private static void loadFacebookNative(final Map params, final AdListener listener, final String previous, final boolean retry) {

        // Skips the load when this same network started the chain, so a fallback never reloads it.
        if (!"fb".equals(previous)) {

            final App app = App.getInstance();

            final NativeAd nativeAd = new NativeAd(app, AppConfig.getInstance().fbNativePlacementId);

            nativeAd.setAdListener(new LoggingAdListener() {

                @Override
                public void onAdLoaded(Ad ad) {

                    // Callbacks for any ad object other than the one created here are ignored.
                    if (ad == nativeAd) {

                        // Create native UI using the ad metadata.

                        LinearLayout adUiContainer = (LinearLayout)

                                LayoutInflater.from(app).inflate(R.layout.native_ad_layout, null, false);

                        ImageView nativeAdIcon = (ImageView) adUiContainer.findViewById(R.id.native_ad_icon);

                        TextView nativeAdTitle = (TextView) adUiContainer.findViewById(R.id.native_ad_title);

                        MediaView nativeAdMedia = (MediaView) adUiContainer.findViewById(R.id.native_ad_media);

                        TextView nativeAdSocialContext = (TextView) adUiContainer.findViewById(R.id.native_ad_social_context);

                        TextView nativeAdBody = (TextView) adUiContainer.findViewById(R.id.native_ad_body);

                        Button nativeAdCallToAction = (Button) adUiContainer.findViewById(R.id.native_ad_call_to_action);

                        // Set the Text.
                        nativeAdTitle.setText(nativeAd.getAdTitle());
                        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                        nativeAdBody.setText(nativeAd.getAdBody());
                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                        // Download and display the ad icon.
                        NativeAd.Image adIcon = nativeAd.getAdIcon();
                        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                        // Download and display the cover image.
                        nativeAdMedia.setNativeAd(nativeAd);

                        // Add the AdChoices icon
                        LinearLayout adChoicesContainer = (LinearLayout) adUiContainer.findViewById(R.id.ad_choices_container);

                        AdChoicesView adChoicesView = new AdChoicesView(app, nativeAd, true);

                        adChoicesContainer.addView(adChoicesView);

                        // Register the Title and CTA button to listen for clicks.
                        List<View> clickableViews = new ArrayList<View>();

                        // Only the title and the call-to-action button are registered as click
                        // targets, so taps on the body, icon or media are not handled as ad
                        // clicks.
                        clickableViews.add(nativeAdTitle);

                        clickableViews.add(nativeAdCallToAction);

                        nativeAd.registerViewForInteraction(adUiContainer, clickableViews);

                        Logger.logInfo(AdLoader.class, "native fb ad loaded!");

                        if (listener != null) {

                            listener.onNativeAdReady(adUiContainer);

                        }

                    }

                }

                // This replaces the logging version, so the error goes to Analytics with the
                // Facebook error code instead of the log.
                @Override
                public void onError(Ad ad, AdError error) {

                    Analytics.logEvent("ad", "error", "fb_native_" + error.getErrorCode());

                    if (retry) {

                        // Falls back to AdMob once: previous stays "fb", or whichever network
                        // started the chain, and retry false stops any further hop.
                        loadAdmobNative(params, listener, previous == null ? "fb" : previous, false);

                    }

                }

            });

            // Loading is asynchronous; the result arrives through the listener above.
            nativeAd.loadAd();

        }

    }

    /**
     * Loads an AdMob AdView sized from the screen and hands it to the listener as the native ad
     * view; previous and retry follow the same rules as in the Facebook loader.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void loadAdmobNative(final Map params, final AdListener listener, final String previous, final boolean retry) {

        if (!"admob".equals(previous)) {

            final App app = App.getInstance();

            // A non-blank "unitid" in params overrides the configured banner unit id.
            String unitId = params == null ? null : (String) params.get("unitid");

            final AdView adView = new AdView(app);

            // The default width is the screen width in dp minus 28, that is 14 on each side; a 360
            // dp wide screen gives 332.
            int maxWidth = (int) (SystemServices.pixelsToDp(app,

                    SystemServices.getScreenWidth(app))) - 14 * 2;

            Object width = params == null ? null : params.get("ad_width");

            // An "ad_width" entry replaces that width, with the computed width passed to the
            // parser as its fallback.
            maxWidth = width == null ? maxWidth : NumberParser.parseInt(width.toString(), maxWidth);

            // The height is fixed at 200 dp.
            adView.setAdSize(new AdSize(maxWidth, 200));

            adView.setAdUnitId(StringUtils.isNotBlank(unitId) ? unitId : AppConfig.getInstance().admobBannerUnitId);

            adView.setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdLoaded() {

                    if (listener != null) {

                        listener.onNativeAdReady(adView);

                    }

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    Analytics.logEvent("ad", "error", "admob_native_" + errorCode);

                    // After an AdMob failure, Facebook is tried once, with "admob" passed as
                    // previous when this was the first attempt.
                    if (retry) {

                        loadFacebookNative(params, listener, previous == null ? "admob" : previous, false);

                    }

                }

            });

            adView.loadAd(buildAdRequest().build());

        }

    }

    /**
     * Loads a Facebook interstitial and shows it as soon as it loads. It takes no listener, so
     * callers are not told when it appears or fails.
     */
    @SuppressWarnings({"rawtypes"})
    private static void loadFacebookInterstitial(final Map params, final String previous, final boolean retry) {

        if (!"fb".equals(previous)) {

            final InterstitialAd interstitialAd = new InterstitialAd(App.getInstance(), AppConfig.getInstance().fbInterstitialPlacementId);

            interstitialAd.setAdListener(new LoggingAdListener() {

                @Override
                public void onAdLoaded(Ad ad) {

                    Logger.logInfo(AdLoader.class, "interstitial fb ad loaded!");

                    interstitialAd.show();

                }

                @Override
                public void onError(Ad ad, AdError error) {

                    Analytics.logEvent("ad", "error", "fb_interstitial_" + error.getErrorCode());

                    if (retry) {

                        // Falls back to an AdMob interstitial with the same params and retry off.
                        loadAdmobInterstitial(params, previous == null ? "fb" : previous, false);

                    }

                }

            });

            interstitialAd.loadAd();

        }

    }

    /**
     * AdMob counterpart: it uses the "unitid" param or the configured interstitial id, shows the
     * ad on load and, with retry on, falls back to Facebook once.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void loadAdmobInterstitial(final Map params, final String previous, final boolean retry) {

        if (!"admob".equals(previous)) {

            final String unitId = params == null ? null : (String) params.get("unitid");

            final com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(App.getInstance());

            interstitialAd.setAdUnitId(StringUtils.isNotBlank(unitId) ? unitId : AppConfig.getInstance().admobInterstitialUnitId);

            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdLoaded() {

                    Logger.logInfo(AdLoader.class, "ad loaded");

                    interstitialAd.show();

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    Analytics.logEvent("ad", "error", "admob_interstitial_" + errorCode);

                    if (retry) {

                        loadFacebookInterstitial(params, previous == null ? "admob" : previous, false);

                    }

                }

            });

            // Each load builds a fresh request that carries the test device.
            interstitialAd.loadAd(buildAdRequest().build());

        }

    }

}
