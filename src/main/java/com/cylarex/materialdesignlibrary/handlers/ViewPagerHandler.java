package com.cylarex.materialdesignlibrary.handlers;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Holds the pages of the view pager, in the order they are added, each with its tab title.
 */
public class ViewPagerHandler {

    private final Context context;
    private final ArrayList<Integer> titles = new ArrayList<>();
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    public ViewPagerHandler(Context context) {
        this.context = context;
    }

    /**
     * Adds a page
     * @param titleResId String resource of the tab title
     * @param fragment Page content
     * @return This handler
     */
    public ViewPagerHandler addPage(int titleResId, Fragment fragment) {
        titles.add(titleResId);
        fragments.add(fragment);
        return this;
    }

    public int getCount() {
        return fragments.size();
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public String getTitle(int position) {
        return context.getString(titles.get(position));
    }
}
