package com.cylarex.materialdesignlibrary.handlers;

import android.content.Context;
import android.view.View;

import com.cylarex.materialdesignlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the fixed items at the bottom of the navigation drawer.
 */
public class NavigationDrawerBottomHandler {

    private final Context context;
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<View.OnClickListener> listeners = new ArrayList<>();

    public NavigationDrawerBottomHandler(Context context) {
        this.context = context;
    }

    /**
     * Adds the Settings item
     * @param listener Click listener
     * @return This handler
     */
    public NavigationDrawerBottomHandler addSettings(View.OnClickListener listener) {
        return addItem(context.getString(R.string.mdl_settings), listener);
    }

    /**
     * Adds the Help and feedback item
     * @param listener Click listener
     * @return This handler
     */
    public NavigationDrawerBottomHandler addHelpAndFeedback(View.OnClickListener listener) {
        return addItem(context.getString(R.string.mdl_help_and_feedback), listener);
    }

    private NavigationDrawerBottomHandler addItem(String title, View.OnClickListener listener) {
        titles.add(title);
        listeners.add(listener);
        return this;
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<View.OnClickListener> getListeners() {
        return listeners;
    }
}
