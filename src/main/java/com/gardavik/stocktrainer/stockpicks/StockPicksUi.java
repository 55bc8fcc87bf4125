/*
 * Abstract UI for the stock-picks screen that holds the inflated root view, its activity and its
 * layout id. Subclasses render progress, errors, picks and ad margins, and make items clickable.
 * Item clicks leave through the StockPicksItemClickHandler given to setClickHandler, which stays
 * null until that call.
 */
package com.gardavik.stocktrainer.stockpicks;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public abstract class StockPicksUi {

  public final View view;

  public final Activity activity;

  public final int layoutId;

  public StockPicksItemClickHandler clickHandler;

  public abstract void makeStockPicksItemClickable();

  public StockPicksUi(Activity activity,
      final View view,
      final int layoutId) {
    this.activity = activity;
    this.view = view;
    this.layoutId = layoutId;
  }

  public View getView() {
    return view;
  }

  public void setClickHandler(@NonNull StockPicksItemClickHandler handler) {
    this.clickHandler = handler;
  }

  public abstract void showProgress(boolean showProgress);

  public abstract void updateAdViewMargins(final int bannerAdHeight);

  public abstract void updateViewWithErrorMessage(final String message);

  public abstract void updateViewWithNoInternetMessage(final String message);

  public abstract void updateViewWithStockPicks(final ArrayList<StockPicksItem> items);

  /**
   * The fragment implements this and passes each clicked item on to the presenter.
   */
  public interface StockPicksItemClickHandler {

    void onStockPicksItemClicked(StockPicksItem item);
  }

}
