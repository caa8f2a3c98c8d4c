/*
 * Binds the app wall screen's views from a finder source. inject looks up three required views by
 * id, casts them into the activity's fields and wires the back view's clicks to onBackClick. reset
 * clears those same three fields to null.
 */
package com.melvalia.viral.video.ui.appwall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melvalia.viral.video.R;

public class AppWallActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final AppWallActivity target, Object source)
  {
    // The field name in the message lets a missing id be reported against the field it was meant
    // for.
    target.mTitleBarName = ((TextView)finder.findRequiredView(source, R.id.detail_title_bar_name, "field 'mTitleBarName'"));
    target.mAppsLayout = ((LinearLayout)finder.findRequiredView(source, R.id.appwall_apps, "field 'mAppsLayout'"));
    // This one view serves both as the mBackButton field and as the trigger for
    // onBackClick, so its lookup message names both.
    View view = finder.findRequiredView(source, R.id.detail_title_bar_back, "field 'mBackButton' and method 'onBackClick'");
    target.mBackButton = ((ViewGroup)view);
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        target.onBackClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener set in inject stays on its view.
   */
  public static void reset(AppWallActivity target)
  {
    target.mTitleBarName = null;
    target.mAppsLayout = null;
    target.mBackButton = null;
  }
}
