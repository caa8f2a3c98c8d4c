package com.melvalia.viral.video;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

class TabPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    TabPagerAdapter(FragmentManager fm) {
        super(fm);
        AppConfig config = AppConfig.getInstance();

        for (String t : config.tabs) {
            // Empty pieces are dropped, so "|x" yields just "x"; pieces after the second are
            // ignored.
            String[] parts = StringUtils.split(t, "|");
            // A blank entry makes no tab, so titles and fragments stay in step.
            if (parts.length == 0) {
                continue;
            }
            String name = "";
            String param = "";
            if (parts.length > 0) {
                name = parts[0];
                // Without a parameter the name becomes a tag, so "funny" gives "tag=funny".
                param = "tag=" + name;
                String label = App.getInstance().getStringByName("tab_" + name);
                // The string resource "tab_" plus the name is the title; when it is null or empty
                // the name itself is used.
                titles.add(StringUtils.toStringOrDefault(label, name));
            }
            if (parts.length > 1) {
                // "viral|tag=foryou,shake,cute" keeps the name "viral" and uses
                // "tag=foryou,shake,cute".
                param = parts[1];
            }
            if (param.startsWith("http://") || param.startsWith("https://")) {
                WebFragment fragment = new WebFragment();
                fragment.setUrl(param);
                fragments.add(fragment);
            } else {
                RecipeFragment fragment = new RecipeFragment();
                fragment.setParam(param);
                fragments.add(fragment);
            }
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
