package com.cylarex.materialdesignlibrary.handlers;

import android.content.Context;

import com.cylarex.materialdesignlibrary.interfaces.NavigationDrawerItemListener;
import com.cylarex.materialdesignlibrary.models.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the top list of the navigation drawer. Sections and items are shown in the order they
 * are added, and drawer positions count every entry, sections included, from 0.
 */
public class NavigationDrawerTopHandler {

    private final Context context;
    private final ArrayList<ListItem> items = new ArrayList<>();

    public NavigationDrawerTopHandler(Context context) {
        this.context = context;
    }

    /**
     * Adds a section header
     * @param titleResId String resource of the header
     * @return This handler
     */
    public NavigationDrawerTopHandler addSection(int titleResId) {
        items.add(new ListItem(context.getString(titleResId), true, null));
        return this;
    }

    /**
     * Adds a navigation item. A click opens the view pager page mapped to the title.
     * @param title Item title
     * @return This handler
     */
    public NavigationDrawerTopHandler addItem(String title) {
        items.add(new ListItem(title, false, null));
        return this;
    }

    /**
     * Adds an item whose click goes to its own listener
     * @param title Item title
     * @param listener Listener called with the title on click
     * @return This handler
     */
    public NavigationDrawerTopHandler addItem(String title, NavigationDrawerItemListener listener) {
        items.add(new ListItem(title, false, listener));
        return this;
    }

    public List<ListItem> getItems() {
        return items;
    }
}
