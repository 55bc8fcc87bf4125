/*
 * Handles a menu item click, returning whether it was consumed.
 */
package com.gardavik.stocktrainer.interfaces;

import android.view.MenuItem;

public interface IMenuClickReceiver {
    boolean onMenuItemClick(MenuItem menuItem);
}
