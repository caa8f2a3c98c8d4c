/*
 * Binds StartupActivity's three injected views by id, with findRequiredView failing when one is
 * absent; reset nulls the same fields.
 */
package com.melvalia.viral.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class StartupActivity$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final StartupActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.startup_bg, "field 'mBackgroundImage'");
    target.mBackgroundImage = (ImageView) view;

    view = finder.findRequiredView(source, R.id.startup_text1, "field 'mSlogan1'");
    target.mSlogan1 = (TextView) view;

    view = finder.findRequiredView(source, R.id.startup_text2, "field 'mSlogan2'");
    target.mSlogan2 = (TextView) view;
  }

  /**
   * Clearing the fields lets the views be collected along with the old layout.
   */
  public static void reset(StartupActivity target) {
    target.mBackgroundImage = null;
    target.mSlogan1 = null;
    target.mSlogan2 = null;
  }
}
