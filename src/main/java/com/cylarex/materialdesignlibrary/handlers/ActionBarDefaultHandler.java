package com.cylarex.materialdesignlibrary.handlers;

import android.content.Context;

import com.cylarex.materialdesignlibrary.views.Toolbar;

/**
 * A plain toolbar: navigation button and title, no icons.
 */
public class ActionBarDefaultHandler extends ActionBarHandler {

    public ActionBarDefaultHandler(Context context) {
        super(context);
    }

    @Override
    protected Toolbar createToolbar() {
        return new Toolbar(context);
    }
}
