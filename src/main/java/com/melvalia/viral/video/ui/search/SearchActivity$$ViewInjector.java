/*
 * Assigns SearchActivity's three view fields from the layout by resource id, each as a required
 * lookup, and reset sets them back to null.
 */
package com.melvalia.viral.video.ui.search;

import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.melvalia.viral.video.R;

// Generated code from Butter Knife. Do not modify!
public class SearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SearchActivity target, Object source) {
    target.mTextQuery = (EditText) finder.findRequiredView(source, R.id.search_bar_text, "field 'mTextQuery'");
    target.mClean = (ViewGroup) finder.findRequiredView(source, R.id.search_bar_clean, "field 'mClean'");
    target.mBack = (ViewGroup) finder.findRequiredView(source, R.id.search_bar_back, "field 'mBack'");
  }

  /**
   * Only fields are cleared, because inject attaches no listeners.
   */
  public static void reset(SearchActivity target) {
    target.mTextQuery = null;
    target.mClean = null;
    target.mBack = null;
  }
}
