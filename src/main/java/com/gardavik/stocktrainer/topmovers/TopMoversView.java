/*
 * Lists what the presenter needs from a top movers screen. That covers access to the activity, a
 * context and two WebViews, plus the calls that show progress, adjust ad margins, select a
 * mover-type button, and show either a list of movers or a message.
 */
package com.gardavik.stocktrainer.topmovers;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.gardavik.stocktrainer.data.TopMovingStock;
import com.gardavik.stocktrainer.utils.Constants;

import java.util.ArrayList;

/**
 * Top movers view definition.
 */
public interface TopMoversView {

  WebView getCookieHolderWebView();

  TopMoversPresenter getPresenter();

  Activity getViewActivity();

  Context getViewContext();

  WebView getWebView();

  /**
   * Show or hide the progress indicator.
   */
  void showProgress(boolean show);

  /**
   * Update a margin for ads.
   */
  void updateMarginForAds();

  void updateTopMoversButton(Constants.MOVER_TYPE moverType);

  void updateViewWithEmptyWatchlistMessage(String watchlistItemsEmptyMessage);

  void updateViewWithNoInternetMessage(String noInternetMessage);

  void updateViewWithTopMoversList(ArrayList<TopMovingStock> topMovingStockList,
      Constants.MOVER_TYPE moverType);

}
