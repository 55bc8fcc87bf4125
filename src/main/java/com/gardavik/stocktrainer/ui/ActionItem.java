package com.gardavik.stocktrainer.ui;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup: the id handed back to the click listener, the text shown and
 * an optional icon shown above the text.
 */
public class ActionItem {

    public int actionId;
    public String title;
    public Drawable icon;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
