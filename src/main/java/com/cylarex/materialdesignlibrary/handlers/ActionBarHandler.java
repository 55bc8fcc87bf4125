package com.cylarex.materialdesignlibrary.handlers;

import android.content.Context;

import com.cylarex.materialdesignlibrary.views.Toolbar;

/**
 * Chooses the toolbar an activity shows. The activity asks for it once, in onCreate.
 */
public abstract class ActionBarHandler {

    public final Context context;
    private Toolbar toolbar;

    public ActionBarHandler(Context context) {
        this.context = context;
    }

    /**
     * @return The toolbar, built on the first call
     */
    public Toolbar getToolbar() {
        if (toolbar == null) {
            toolbar = createToolbar();
        }
        return toolbar;
    }

    protected abstract Toolbar createToolbar();
}
