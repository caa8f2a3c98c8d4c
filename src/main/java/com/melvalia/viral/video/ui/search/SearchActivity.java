/*
 * Runs the search screen, which switches between a welcome pane and a results list. onCreate
 * reuses or adds both fragments and starts on the welcome pane, and hands the query field and
 * clean button to SearchInputHandler. performSearch, called directly or from searchCategory, hides
 * the keyboard, loads results for the query and shows the list, while showWelcome switches back.
 */
package com.melvalia.viral.video.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melvalia.viral.video.Analytics;
import com.melvalia.viral.video.BaseActivity;
import com.melvalia.viral.video.R;
import com.melvalia.viral.video.RecipeFragment;
import com.melvalia.viral.video.SearchInputHandler;
import com.melvalia.viral.video.SearchWelcomeFragment;

import java.net.URLEncoder;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both fragments are set in onCreate, and performSearch and showWelcome depend on that.
     */
    RecipeFragment recipeListFragment;
    SearchWelcomeFragment welcomeFragment;

    @InjectView(R.id.search_bar_text)
    EditText mTextQuery;
    @InjectView(R.id.search_bar_clean)
    ViewGroup mClean;
    @InjectView(R.id.search_bar_back)
    ViewGroup mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.inject(this);

        FragmentTransaction f = getSupportFragmentManager().beginTransaction();
        recipeListFragment = (RecipeFragment) getSupportFragmentManager().findFragmentByTag("RecipeListFragment");
        welcomeFragment = (SearchWelcomeFragment) getSupportFragmentManager().findFragmentByTag("SearchWelcomeFragment");
        if (recipeListFragment == null) {
            recipeListFragment = new RecipeFragment();
            f.add(R.id.search_recipe_list_fragment, recipeListFragment, "RecipeListFragment");
        }
        if (welcomeFragment == null) {
            welcomeFragment = SearchWelcomeFragment.newInstance(this);
            f.add(R.id.search_welcome_fragment, welcomeFragment, "SearchWelcomeFragment");
        }
        // The screen starts on the welcome pane with results hidden, including after recreation.
        f.show(welcomeFragment).hide(recipeListFragment).commit();

        mBack.setOnClickListener(this);
        new SearchInputHandler(this).bind(mTextQuery, mClean);

        Analytics.logEvent("open", "page", "search");
    }

    public void performSearch(CharSequence query) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTextQuery.getWindowToken(), 0);
        // The query is URL-encoded after the q= prefix, so cat video becomes q=cat+video; the
        // one-argument encode uses the platform default charset.
        recipeListFragment.setParam("q=" + URLEncoder.encode(query.toString()));
        recipeListFragment.loadData(true);

        FragmentTransaction f = getSupportFragmentManager().beginTransaction();
        f.hide(welcomeFragment).show(recipeListFragment).commit();
    }

    public void showWelcome() {
        FragmentTransaction f = getSupportFragmentManager().beginTransaction();
        f.show(welcomeFragment).hide(recipeListFragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id does nothing.
        switch (v.getId()) {
            case R.id.search_bar_back:
                Analytics.logEvent("click", "item", "search_key_back");
                finish();
                break;
        }
    }

    public void searchCategory(CharSequence cateName) {
        // Null or empty names are ignored.
        if (cateName == null || cateName.length() <= 0) {
            return;
        }
        // Any exception from logging, setting the text or searching is printed and then swallowed.
        try {
            Analytics.logEvent("click", "search_cate", cateName.toString());

            mTextQuery.setText(cateName);
            // Puts the cursor after the inserted name.
            mTextQuery.setSelection(cateName.length());
            performSearch(cateName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
