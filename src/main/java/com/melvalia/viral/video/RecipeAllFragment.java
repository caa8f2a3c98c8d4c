/*
 * Shows the tabbed home pages: inflates a ViewPager, fills it with a TabPagerAdapter built from
 * the configured tabs, and binds the MainActivity tab layout to it. The activity comes from
 * setMainActivity or, failing that, from the hosting activity; with neither, the pager is left
 * without an adapter.
 */
package com.melvalia.viral.video;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvalia.viral.video.ui.home.MainActivity;

public class RecipeAllFragment extends BaseFragment {
    private MainActivity mainActivity;

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recipe_all, container, false);

        if (mainActivity == null) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof MainActivity) {
                mainActivity = (MainActivity) activity;
            }
        }

        if (mainActivity != null) {
            ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
            // The child fragment manager keeps the page fragments nested inside this fragment.
            pager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
            mainActivity.getTabLayout().setupWithViewPager(pager);
        }
        return view;
    }
}
