/*
 * Shows the app wall screen. onCreate binds views, then turns each configured entry into a child
 * of the apps layout: either an ad delivered through a listener, or an image that opens its link
 * when tapped. Entries come from the shared AppConfig list, and a single native ad entry is used
 * when that list is absent or empty. The back button and the hardware back key both go through
 * handleBackExit, which logs the exit and may open the main screen before closing this one.
 */
package com.melvalia.viral.video.ui.appwall;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.melvalia.viral.video.SystemServices;
import com.melvalia.viral.video.AdListener;
import com.melvalia.viral.video.AdLoader;
import com.melvalia.viral.video.Analytics;
import com.melvalia.viral.video.AppConfig;
import com.melvalia.viral.video.BaseActivity;
import com.melvalia.viral.video.ImageLoader;
import com.melvalia.viral.video.ActivityCounts;
import com.melvalia.viral.video.MarketUtils;
import com.melvalia.viral.video.ParamMap;
import com.melvalia.viral.video.R;
import com.melvalia.viral.video.StringUtils;
import com.melvalia.viral.video.ui.home.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppWallActivity extends BaseActivity {

    @InjectView(R.id.detail_title_bar_back)
    ViewGroup           mBackButton;
    @InjectView(R.id.detail_title_bar_name)
    TextView            mTitleBarName;
    @InjectView(R.id.appwall_apps)
    LinearLayout        mAppsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appwall);
        // Must follow setContentView, since the required views are looked up in the layout set
        // just before.
        ButterKnife.inject(this);
        mTitleBarName.setText(R.string.app_wall_title);
        // The cast keeps AppConfig's own list object, so when it is empty the default ad below is
        // added to that shared list and stays there for later reads.
        List<Map<String, Object>> apps = (List) AppConfig.getInstance().apps;
        if (apps == null || apps.isEmpty()) {
            if (apps == null) {
                apps = new ArrayList<Map<String, Object>>();
            }
            // add default ad
            apps.add(new ParamMap("t", "ad").with("pl", "admob").with("type", "native"));
        }
        // Clears any children already present so entries are not added twice.
        if (mAppsLayout.getChildCount() > 0) {
            mAppsLayout.removeAllViews();
        }
        for (Map<String, Object> item : apps) {
            String type = (String) item.get("t");
            if ("ad".equals(type)) {
                // Ad views arrive through the listener rather than in loop order, so they can end
                // up placed after later image entries.
                AdLoader.loadAd("apps", item, new AdListener() {
                    @Override
                    public void onNativeAdReady(ViewGroup adView) {
                        if (adView != null) {
                            // A view can have only one parent, and addView throws if it already
                            // has one, so it is detached first.
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }
                            mAppsLayout.addView(adView);
                            // Read after addView, which supplies default params when the view had
                            // none; the top margin matches the spacing of the image entries.
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) adView.getLayoutParams();
                            layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.list_item_margin_top), 0, 0);
                            adView.setLayoutParams(layoutParams);
                        }
                    }
                });
            } else {
                String img = (String) item.get("img");
                final String link = (String) item.get("link");
                // Entries missing either img or link are skipped without adding a view.
                if (StringUtils.isNotBlank(img) && StringUtils.isNotBlank(link)) {
                    ImageView imageView = new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mAppsLayout.addView(imageView);
                    // The view is added first so the params filled in by addView supply the width
                    // and height copied here.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageView.getLayoutParams().width, imageView.getLayoutParams().height);
                    layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.list_item_margin_top), 0, 0);
                    imageView.setLayoutParams(layoutParams);
                    ImageLoader.with(this).load(img).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MarketUtils.openUrl(AppWallActivity.this, link);
                        }
                    });
                }

            }
        }
        Analytics.logEvent("open", "page", "app_wall");

    }

    @OnClick(R.id.detail_title_bar_back)
    public void onBackClick() {
        handleBackExit();
    }

    @Override
    public void onBackPressed() {
        handleBackExit();
    }

    private void handleBackExit() {
        Analytics.logEvent("click", "item", "app_wall_key_back");
        // The main screen is opened on exit only when this is the one live activity. In every
        // case the back press then closes this screen.
        if (ActivityCounts.createdCount < 2) {
            SystemServices.startActivity(this, MainActivity.class);
        }
        // Calls the superclass directly, because calling onBackPressed here would re-enter this
        // method without end.
        super.onBackPressed();
    }
}
