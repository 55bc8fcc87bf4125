/*
 * Contract for a stock-search screen: it receives results, error and no-internet messages,
 * progress and cross-promotion toggles, and exposes its context, activity and presenter.
 */
package com.gardavik.stocktrainer.findstocks;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public interface StockSearchView {
    void updateViewWithStockSearchItems(List<StockSearchItem> stockSearchItems);
    void updateViewWithErrorMessage(String errorMessage);
    void updateViewWithNoInternetMessage(String message);
    void updateMarginForAds();
    void showProgress(boolean show);
    void updateCrossPromotionViewVisibility(boolean show);
    Context getViewContext();
    StockSearchPresenter getPresenter();
    Activity getViewActivity();
}
