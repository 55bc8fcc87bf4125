/*
 * Contract between the portfolio presenter and its screen: it supplies the activity, context and
 * presenter, and accepts calls to show the empty state, market status, messages or the stock list.
 */
package com.gardavik.stocktrainer.portfolio;

import android.app.Activity;
import android.content.Context;

import com.gardavik.stocktrainer.data.MyStocksData;

import java.util.ArrayList;

public interface PortfolioView {

    Activity getViewActivity();

    Context getViewContext();

    PortfolioPresenter getPresenter();

    void showEmptyPortfolioView();

    void showMarketStatus(boolean showHideFlag);

    void updateMarginForAds();

    void updateViewWithEmptyPortfolioMessage(String message);

    void updateViewWithNoInternetMessage(String message);

    void updateViewWithStockData(ArrayList<MyStocksData> dataToUse, String resultText);
}
