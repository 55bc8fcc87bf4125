/*
 * Callback fired when the action bar refresh item is clicked.
 */
package com.gardavik.stocktrainer.interfaces;

public interface IActionBarItemClickHandler {
    void onRefreshClicked();
}
