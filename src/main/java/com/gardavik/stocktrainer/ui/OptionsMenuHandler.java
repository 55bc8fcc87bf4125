/*
 * Forwards options-menu item clicks to the receiver given at construction and returns its result
 * as the handled flag. With no receiver, every click returns false, meaning the click is not
 * handled.
 */
package com.gardavik.stocktrainer.ui;

import android.view.MenuItem;

import com.gardavik.stocktrainer.interfaces.IMenuClickReceiver;
import com.gardavik.stocktrainer.interfaces.IMenuFactoryInterface;

public class OptionsMenuHandler implements IMenuFactoryInterface, MenuItem.OnMenuItemClickListener {

    public IMenuClickReceiver menuClickReceiver = null;

    public OptionsMenuHandler(IMenuClickReceiver menuClickReceiver) {
        this.menuClickReceiver = menuClickReceiver;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuClickReceiver != null) {
            return menuClickReceiver.onMenuItemClick(menuItem);
        } else {
            return false;
        }
    }
}
