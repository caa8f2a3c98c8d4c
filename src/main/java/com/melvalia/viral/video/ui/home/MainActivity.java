/*
 * Hosts the home screen, with a navigation drawer, a tab strip and two swappable fragment panes:
 * one lists all recipes and one shows favourites. onCreate binds the views, adds or reuses the
 * home fragment, counts the launch in Prefs and may offer an upgrade. onResume may show a rate-us
 * prompt, decided from counters kept in Prefs. Drawer and header clicks reach onClick or the four
 * injected handlers, and each injected handler closes the drawer first. Back presses go in turn to
 * the rate prompt, the video player and a two-press exit.
 */
package com.melvalia.viral.video.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.melvalia.viral.video.AdLoader;
import com.melvalia.viral.video.Analytics;
import com.melvalia.viral.video.BaseActivity;
import com.melvalia.viral.video.AppConfig;
import com.melvalia.viral.video.MarketUtils;
import com.melvalia.viral.video.Prefs;
import com.melvalia.viral.video.R;
import com.melvalia.viral.video.RecipeAllFragment;
import com.melvalia.viral.video.RecipeFragment;
import com.melvalia.viral.video.StringUtils;
import com.melvalia.viral.video.ToastUtils;
import com.melvalia.viral.video.ViewUtils;
import com.melvalia.viral.video.ui.RateUsView;
import com.melvalia.viral.video.ui.appwall.AppWallActivity;
import com.melvalia.viral.video.ui.search.SearchActivity;
import com.melvalia.viral.video.widget.IconFontTextView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by the first back press and cleared 2000 ms later through handler; a second press while
     * it is true leaves the activity.
     */
    boolean backPressedOnce = false;
    private Handler handler = new Handler();

    private RecipeAllFragment recipeAllFragment;
    /**
     * Null until the favourites row is first tapped, unless a fragment tagged RecipeListFragment
     * survived recreation.
     */
    private RecipeFragment recipeListFragment;
    /**
     * The injected fields are package-private so the binding class in this package can assign
     * them, and they are null until ButterKnife.inject runs in onCreate.
     */
    @InjectView(R.id.drawer)
    DrawerLayout mDrawer;
    @InjectView(R.id.open_nav)
    ViewGroup mOpenNav;
    @InjectView(R.id.icon_nav_search)
    IconFontTextView mIconSearch;
    @InjectView(R.id.nav_version_tv)
    TextView mVersion;
    @InjectView(R.id.tab_layout)
    TabLayout mTabLayout;
    @InjectView(R.id.nav_home_ll)
    ViewGroup mHomeViewNavItem;
    @InjectView(R.id.nav_save_ll)
    ViewGroup mFavViewNavItem;
    @InjectView(R.id.nav_us_ll)
    ViewGroup mRateViewNavItem;
    @InjectView(R.id.nav_feedback_ll)
    ViewGroup mFeedbackViewNavItem;
    @InjectView(R.id.search_ll)
    ViewGroup mHeaderSearch;
    @InjectView(R.id.fav_ll)
    ViewGroup mHeaderFav;
    @InjectView(R.id.app_wall)
    ViewGroup mAppWall;
    private RateUsView rateUsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This call must come before the listener calls below, which dereference the injected
        // fields.
        ButterKnife.inject(this);
        mVersion.setText("1.0.7");
        mOpenNav.setOnClickListener(this);
        mHeaderSearch.setOnClickListener(this);
        mHeaderFav.setOnClickListener(this);
        mHomeViewNavItem.setOnClickListener(this);
        mFavViewNavItem.setOnClickListener(this);
        mAppWall.setOnClickListener(this);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Fragments are looked up by tag first, so a recreated activity reuses the instances the
        // fragment manager restored instead of adding duplicates.
        recipeAllFragment = (RecipeAllFragment) getSupportFragmentManager().findFragmentByTag("RecipeAllFragment");
        if (recipeAllFragment == null) {
            recipeAllFragment = new RecipeAllFragment();
            fragmentTransaction.add(R.id.main_recipe_list_fragment, recipeAllFragment, "RecipeAllFragment");
        }
        recipeAllFragment.setMainActivity(this);
        // A restored favourites fragment is hidden, since the home list is shown.
        recipeListFragment = (RecipeFragment) getSupportFragmentManager().findFragmentByTag("RecipeListFragment");
        if (recipeListFragment != null) {
            fragmentTransaction.hide(recipeListFragment);
        }
        // The home pane is shown at startup whichever pane was visible before recreation.
        fragmentTransaction.show(recipeAllFragment).commit();

        AdLoader.loadAd("startup");

        // Every onCreate adds one to start_count, including recreations.
        int startCount = Prefs.getInt("start_count", 0);
        Prefs.putInt("start_count", startCount + 1);

        checkForUpdate();
        Analytics.logEvent("open", "page", "main");
        AppConfig.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        maybeShowRateUs();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        // The string stays empty for ids without a case, and that skips the analytics call at the
        // end.
        String eventName = "";
        switch (v.getId()) {
            case R.id.open_nav:
                mDrawer.openDrawer(Gravity.START);
                eventName = "main_nav";
                break;
            case R.id.search_ll:
                startActivity(new Intent(this, SearchActivity.class));
                eventName = "main_search";
                break;
            case R.id.app_wall:
                startActivity(new Intent(this, AppWallActivity.class));
                eventName = "app_wall";
                break;
            case R.id.fav_ll:
                startActivity(new Intent(this, SearchActivity.class));
                eventName = "fav_search";
                break;
            case R.id.nav_home_ll: {
                eventName = "nav_home";
                selectTab(1);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The favourites fragment is hidden only if it exists, since it stays null until
                // created or restored.
                if (recipeListFragment != null) {
                    fragmentTransaction.show(recipeAllFragment).hide(recipeListFragment).commit();
                } else {
                    fragmentTransaction.show(recipeAllFragment).commit();
                }
                break;
            }
            case R.id.nav_save_ll: {
                selectTab(2);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The fragment is looked up again by tag in case it was restored, and it is
                // created and added to the favourites container only on first use.
                recipeListFragment = (RecipeFragment) getSupportFragmentManager().findFragmentByTag("RecipeListFragment");
                if (recipeListFragment == null) {
                    recipeListFragment = new RecipeFragment();
                    fragmentTransaction.add(R.id.main_fav_fragment, recipeListFragment, "RecipeListFragment");
                }
                recipeListFragment.setParam("fav");
                fragmentTransaction.hide(recipeAllFragment).show(recipeListFragment).commit();
                // commit schedules the transaction rather than running it at once, so loading is
                // posted 100 ms later on the main looper to give a newly added fragment time to
                // attach; loadData(true) runs on every tap.
                new Handler(Looper.getMainLooper())
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recipeListFragment.loadData(true);
                            }
                        }, 100);
                eventName = "nav_fav";
                break;
            }
        }

        if (StringUtils.isNotBlank(eventName)) {
            Analytics.logEvent("click", "item", eventName);
        }
    }

    @OnClick(R.id.nav_us_ll)
    public void onRateUsClick() {
        mDrawer.closeDrawer(Gravity.START);
        rateUsView = RateUsView.show(this);
        Analytics.logEvent("click", "item", "nav_rate");
    }

    @OnClick(R.id.nav_feedback_ll)
    public void onFeedbackClick() {
        mDrawer.closeDrawer(Gravity.START);
        MarketUtils.sendFeedbackEmail(this);
        Analytics.logEvent("click", "item", "nav_feedback");
    }

    @OnClick(R.id.nav_share_ll)
    public void onShareClick() {
        mDrawer.closeDrawer(Gravity.START);
        Analytics.logEvent("click", "item", "nav_share");
        MarketUtils.shareText(this, getResources().getString(R.string.share_text_nav) + "com.melvalia.viral.video");
    }

    @OnClick(R.id.nav_upgrade_ll)
    public void onUpgradeClick() {
        mDrawer.closeDrawer(Gravity.START);
        // The dialog opens only when the configured versionCode is above 107: 108 opens it, while
        // 107 or less shows the up-to-date toast. ignore_vc and the 24-hour gap are not checked
        // here.
        if (107 < AppConfig.getInstance().versionCode) {
            MarketUtils.showUpgradeDialog(this, AppConfig.getInstance().versionCode);
        } else {
            ToastUtils.showToast(this, R.string.newest_version, Toast.LENGTH_LONG);
        }
        Analytics.logEvent("click", "item", "nav_upgrade");
    }

    /**
     * A value of 1 selects the home layout, and any other value selects favourites; for example, i
     * = 2 hides the tab strip, app wall and search header, shows the favourites header and
     * highlights the favourites row.
     */
    private void selectTab(int i) {
        mDrawer.closeDrawer(Gravity.START);
        mTabLayout.setVisibility(i==1?View.VISIBLE:View.GONE);
        mAppWall.setVisibility(i==1?View.VISIBLE:View.GONE);
        mHeaderSearch.setVisibility(i==1?View.VISIBLE:View.GONE);
        mHeaderFav.setVisibility(i==1?View.GONE:View.VISIBLE);

        ViewUtils.setTextViewsColor(mHomeViewNavItem, i == 1 ? R.color.word_select : R.color.word_black);
        ViewUtils.setTextViewsColor(mFavViewNavItem, i == 1 ? R.color.word_black : R.color.word_select);
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    @Override
    public void onBackPressed() {
        Analytics.logEvent("click", "item", "key_back");

        // The order matters: an open rate prompt takes the press first, then the video player, and
        // the two-press exit applies only when JCVideoPlayer.backPress() returns false.
        if (rateUsView != null && rateUsView.isShown()) {
            rateUsView.dismiss();
        } else if (!JCVideoPlayer.backPress()) {
            if (backPressedOnce) {
                super.onBackPressed();
            } else {
                backPressedOnce = true;
                ToastUtils.showToast(this, R.string.global_confirm_exit);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }


    public void checkForUpdate() {
        // No prompt appears unless versionCode exceeds 107, ignore_vc is below it and more than
        // 86,400,000 ms (24 hours) have passed since update_tip_time. For example, versionCode 110
        // with ignore_vc 110 returns early, while ignore_vc 108 goes on to the time check.
        if (107 < AppConfig.getInstance().versionCode) {
            int ignoreVC = Prefs.getInt("ignore_vc", 0);
            if (ignoreVC >= AppConfig.getInstance().versionCode) {
                //don't prompt
                return;
            }

            long lastUpdateTime = Prefs.getLong("update_tip_time", 0);
            if (System.currentTimeMillis() - lastUpdateTime > 24 * 3600 * 1000) {
                MarketUtils.showUpgradeDialog(this, AppConfig.getInstance().versionCode);
            }
        }
    }

    private void maybeShowRateUs() {
        // only show if user hasn't rated yet
        int isRate = Prefs.getInt("is_rate", 0);
        if (isRate == 0) {
            int haveWrittenComment = Prefs.getInt("has_write_comment", 0);
            int startCount = Prefs.getInt("start_count", 0);
            // The prompt comes every third play normally and every fifth once the user has
            // cancelled a prompt.
            int threshold = 3;
            int playCount = Prefs.getInt("play_count", 0);
            int isCancelRate = Prefs.getInt("cancel_rate", 0); // 1: rating was cancelled, so prompt less often
            if (isCancelRate == 1) {
               threshold = 5;
            }

            boolean show = false;
            if (haveWrittenComment == 1) { // already reviewed: reset the flag without prompting
                Prefs.putInt("has_write_comment", 0);
                show = false;
            } else if (playCount % threshold == 2 && (isCancelRate == 1 && playCount > threshold || isCancelRate == 0)) {
                show = true;
                  // Bumping play_count moves it off the matching remainder, so later resumes
                  // without new plays do not prompt again; for example, 2 becomes 3, and 3 % 3 ==
                  // 0.
                  Prefs.putInt("play_count", playCount+1);
            }
            if (show) {
                if (rateUsView != null) {
                    rateUsView.dismiss();
                }
                rateUsView = RateUsView.show(this);
            }
        }
    }
}
