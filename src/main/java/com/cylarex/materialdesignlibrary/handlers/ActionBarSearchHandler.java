package com.cylarex.materialdesignlibrary.handlers;

import android.content.Context;

import com.cylarex.materialdesignlibrary.listeners.OnSearchListener;
import com.cylarex.materialdesignlibrary.views.Toolbar;
import com.cylarex.materialdesignlibrary.views.ToolbarSearch;

/**
 * A toolbar with a search field and the action icons (refresh and screenshot shown at first).
 */
public class ActionBarSearchHandler extends ActionBarHandler {

    private final OnSearchListener onSearchListener;
    private final boolean nightTheme;

    /**
     * @param context Activity
     * @param onSearchListener Receives submitted searches
     * @param nightTheme True for the dark search field
     */
    public ActionBarSearchHandler(Context context, OnSearchListener onSearchListener, boolean nightTheme) {
        super(context);
        this.onSearchListener = onSearchListener;
        this.nightTheme = nightTheme;
    }

    @Override
    protected Toolbar createToolbar() {
        return new ToolbarSearch(context, onSearchListener, nightTheme);
    }
}
