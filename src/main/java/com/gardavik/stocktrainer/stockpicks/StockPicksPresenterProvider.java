/*
 * Access point through which the fragment reaches the shared presenter instance.
 */
package com.gardavik.stocktrainer.stockpicks;

import androidx.annotation.NonNull;

public final class StockPicksPresenterProvider {

  public static @NonNull StockPicksPresenter getPresenter() {
    return StockPicksPresenterImpl.getInstance();
  }
}
