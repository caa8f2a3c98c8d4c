/*
 * Builds the search welcome screen from the trend groups in AppConfig. Each group map that has a
 * title and a data list becomes a titled block of tappable text chips, and tapping a chip asks the
 * hosting SearchActivity to search that chip's text. The activity comes from newInstance or,
 * failing that, from the host activity when the view is created. Chips whose text starts with "!"
 * are drawn highlighted, with the mark removed.
 */
package com.melvalia.viral.video;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvalia.viral.video.ui.search.SearchActivity;

import java.util.List;
import java.util.Map;

public class SearchWelcomeFragment extends BaseFragment implements View.OnClickListener{
    private ViewGroup categoryContainer;
    /**
     * Set by newInstance. In an instance made without it, it stays null until onCreateView takes
     * it from the host, and only when the host is a SearchActivity.
     */
    private SearchActivity searchActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_welcome, container, false);
        categoryContainer = (ViewGroup) rootView.findViewById(R.id.search_cate_ll);
        // Groups are added in list order, and each entry is passed to addCategory as a Map.
        if (!AppConfig.getInstance().trends.isEmpty()){
            for (int i = 0; i < AppConfig.getInstance().trends.size(); i++){
                addCategory(AppConfig.getInstance().trends.get(i));
            }
        }
        if (searchActivity == null){
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof SearchActivity){
                searchActivity = (SearchActivity) activity;
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only chips register this listener, so a TextView here is a chip and its current text is
        // the query.
        if (v instanceof TextView){
            TextView tv = (TextView) v;
            searchActivity.searchCategory(tv.getText());
        }
    }

    public static SearchWelcomeFragment newInstance(SearchActivity activity){
        SearchWelcomeFragment f = new SearchWelcomeFragment();
        f.searchActivity = activity;
        return f;
    }

    /**
     * Entries without a title or data are skipped and get no view. The title is cast to String and
     * the data to a List whose items are cast to String when the chips are built.
     */
    private void addCategory(Map m){
        if (m == null || m.get("title") == null || m.get("data") == null){
            return;
        }
        ViewGroup v = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.block_search_cate_item, categoryContainer, false);
        ((TextView) v.findViewById(R.id.search_cate_title)).setText((String) m.get("title"));
        addCategoryItems((ViewGroup) v.findViewById(R.id.search_cate_item_container), (List) m.get("data"));
        categoryContainer.addView(v);
    }

    private void addCategoryItems(ViewGroup itemContainer, List trends) {
        // Colors, text size, margins and paddings are read once, and the same values and params
        // object serve every chip in this group.
        final int color = ContextCompat.getColor(getActivity(), R.color.search_cate_color);
        final int color_white = ContextCompat.getColor(getActivity(), R.color.white);
        // The integer resource goes to setTextSize, which treats it as scaled pixels.
        final int textSize = getResources().getInteger(R.integer.search_cate_tv_size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.search_cate_margin_top),
                getResources().getDimensionPixelSize(R.dimen.search_cate_margin_right), 0);
        params.gravity = Gravity.CENTER;
        final int padding_left = getResources().getDimensionPixelSize(R.dimen.search_cate_padding_left);
        final int padding_right = getResources().getDimensionPixelSize(R.dimen.search_cate_padding_right);
        final int padding_top = getResources().getDimensionPixelSize(R.dimen.search_cate_padding_top);
        final int padding_bottom = getResources().getDimensionPixelSize(R.dimen.search_cate_padding_bottom);
        for (int i = 0; i < trends.size(); i++) {
            TextView tv = new TextView(getActivity());
            String s = (String) trends.get(i);
            tv.setText(s);
            tv.setTextSize(textSize);
            tv.setTextColor(color);
            tv.setBackgroundResource(R.drawable.search_cate_tv_bg);
            tv.getPaint().setFakeBoldText(false);
            tv.setPadding(padding_left, padding_top, padding_right, padding_bottom);
            // A leading "!" marks a highlighted chip: "!News" shows "News" in white on the
            // highlight background with fake bold text, while other chips keep the normal color
            // and background set above.
            if (s.startsWith("!")){
                s = StringUtils.substringAfter(s, "!");
                tv.setText(s);
                tv.setTextColor(color_white);
                tv.setBackgroundResource(R.drawable.search_cate_tv_highlight_bg);
                tv.getPaint().setFakeBoldText(true);
            }
            // The chip's shown text, with any "!" already removed, is what onClick sends to
            // searchCategory.
            tv.setOnClickListener(this);
            itemContainer.addView(tv, params);
        }
    }
}
