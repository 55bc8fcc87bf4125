/*
 * Forwards popup-menu item clicks to the receiver passed at construction, returning whatever it
 * reports as handled. If the receiver is null, each click returns false so the event is treated as
 * unhandled.
 */
package com.gardavik.stocktrainer.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.gardavik.stocktrainer.interfaces.IMenuClickReceiver;
import com.gardavik.stocktrainer.interfaces.IMenuFactoryInterface;

public class PopupMenuHandler implements IMenuFactoryInterface, PopupMenu.OnMenuItemClickListener {
    public IMenuClickReceiver menuClickReceiver = null;

    public PopupMenuHandler(IMenuClickReceiver menuClickReceiver) {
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
