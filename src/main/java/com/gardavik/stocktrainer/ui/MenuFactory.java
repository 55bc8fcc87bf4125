/*
 * Maps a menu type to a handler that forwards item clicks to the given receiver. POPUP_MENU gives
 * a PopupMenuHandler, OPTIONS_MENU an OptionsMenuHandler, and any other value, including null,
 * gives null.
 */
package com.gardavik.stocktrainer.ui;

import com.gardavik.stocktrainer.interfaces.IMenuClickReceiver;
import com.gardavik.stocktrainer.interfaces.IMenuFactoryInterface;

public class MenuFactory {

    public enum MENU_TYPE {
        POPUP_MENU, OPTIONS_MENU
    }

    public static IMenuFactoryInterface createMenu(MENU_TYPE menuType,
                                                   IMenuClickReceiver menuClickReceiver) {
        if (menuType == MENU_TYPE.POPUP_MENU) {
            return new PopupMenuHandler(menuClickReceiver);
        } else if (menuType == MENU_TYPE.OPTIONS_MENU) {
            return new OptionsMenuHandler(menuClickReceiver);
        } else {
            return null;
        }

    }
}
