/*
 * Contract a stock picks screen offers its presenter: its context and activity, a progress
 * indicator, the three result states (a list of picks, no internet, an error) and ad margin
 * updates.
 */
package com.gardavik.stocktrainer.stockpicks;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public interface StockPicksView {

    Context getViewContext();
    Activity getViewActivity();

    void showProgress(boolean visible);
    void updateViewWithStockPicks(ArrayList<StockPicksItem> stockPicksList);
    void updateViewWithNoInternetMessage(String noInternetMessage);
    void updateViewWithErrorMessage(String errorMessage);
    void updateMarginForAds();

    StockPicksPresenter getPresenter();

}
