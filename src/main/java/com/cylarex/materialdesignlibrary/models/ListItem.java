package com.cylarex.materialdesignlibrary.models;

import com.cylarex.materialdesignlibrary.interfaces.NavigationDrawerItemListener;

/**
 * An entry of the top list of the navigation drawer: either a section header or an item. An item
 * without a listener is a navigation item, which opens the view pager page mapped to its title.
 */
public class ListItem {

    private final String title;
    private final boolean section;
    private final NavigationDrawerItemListener listener;

    public ListItem(String title, boolean section, NavigationDrawerItemListener listener) {
        this.title = title;
        this.section = section;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSection() {
        return section;
    }

    /**
     * @return The item's own listener, or null for section headers and navigation items
     */
    public NavigationDrawerItemListener getListener() {
        return listener;
    }
}
