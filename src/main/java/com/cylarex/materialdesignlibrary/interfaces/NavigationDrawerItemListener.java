package com.cylarex.materialdesignlibrary.interfaces;

/**
 * Receives a click on a navigation drawer item that was added with its own listener.
 */
public interface NavigationDrawerItemListener {

    /**
     * @param itemName Title of the clicked item
     */
    void onNavigationDrawerItemClicked(String itemName);
}
