/*
 * Binds MainActivity's view fields from the layout and attaches click listeners that forward to
 * its handler methods, and reset clears those fields again. inject looks up each view in source by
 * resource id through the finder and casts it to the field's type. Four rows also get listeners
 * that call onRateUsClick, onFeedbackClick, onShareClick or onUpgradeClick on the target. reset
 * nulls the same twelve fields that inject assigned.
 */
package com.melvalia.viral.video.ui.home;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melvalia.viral.video.R;
import com.melvalia.viral.video.widget.IconFontTextView;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewInjector {
  /**
   * Each lookup is required, and the quoted text names the field or method so the finder can
   * report which binding failed when the id is absent from source. target is final because the
   * anonymous listeners capture it.
   */
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    target.mDrawer = (DrawerLayout) finder.findRequiredView(source, R.id.drawer, "field 'mDrawer'");
    target.mOpenNav = (ViewGroup) finder.findRequiredView(source, R.id.open_nav, "field 'mOpenNav'");
    target.mIconSearch = (IconFontTextView) finder.findRequiredView(source, R.id.icon_nav_search, "field 'mIconSearch'");
    target.mVersion = (TextView) finder.findRequiredView(source, R.id.nav_version_tv, "field 'mVersion'");
    target.mTabLayout = (TabLayout) finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mHomeViewNavItem = (ViewGroup) finder.findRequiredView(source, R.id.nav_home_ll, "field 'mHomeViewNavItem'");
    target.mFavViewNavItem = (ViewGroup) finder.findRequiredView(source, R.id.nav_save_ll, "field 'mFavViewNavItem'");
    // The rate and feedback rows are both stored in a field and given a listener, so the shared
    // view variable holds the looked-up view for both steps.
    view = finder.findRequiredView(source, R.id.nav_us_ll, "field 'mRateViewNavItem' and method 'onRateUsClick'");
    target.mRateViewNavItem = (ViewGroup) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onRateUsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.nav_feedback_ll, "field 'mFeedbackViewNavItem' and method 'onFeedbackClick'");
    target.mFeedbackViewNavItem = (ViewGroup) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onFeedbackClick();
      }
    });
    target.mHeaderSearch = (ViewGroup) finder.findRequiredView(source, R.id.search_ll, "field 'mHeaderSearch'");
    target.mHeaderFav = (ViewGroup) finder.findRequiredView(source, R.id.fav_ll, "field 'mHeaderFav'");
    target.mAppWall = (ViewGroup) finder.findRequiredView(source, R.id.app_wall, "field 'mAppWall'");
    // The share and upgrade rows get no field, so only their listeners keep a reference to the
    // target.
    finder.findRequiredView(source, R.id.nav_share_ll, "method 'onShareClick'").setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            target.onShareClick();
          }
        });
    finder.findRequiredView(source, R.id.nav_upgrade_ll, "method 'onUpgradeClick'").setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            target.onUpgradeClick();
          }
        });
  }

  /**
   * Clears only the fields; the listeners set by inject stay on the views and still point at the
   * target.
   */
  public static void reset(MainActivity target) {
    target.mDrawer = null;
    target.mOpenNav = null;
    target.mIconSearch = null;
    target.mVersion = null;
    target.mTabLayout = null;
    target.mHomeViewNavItem = null;
    target.mFavViewNavItem = null;
    target.mRateViewNavItem = null;
    target.mFeedbackViewNavItem = null;
    target.mHeaderSearch = null;
    target.mHeaderFav = null;
    target.mAppWall = null;
  }
}
