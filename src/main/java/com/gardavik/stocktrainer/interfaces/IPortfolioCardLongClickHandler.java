/*
 * Callback invoked with the portfolio stock whose card was long-clicked.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.data.MyStocksData;

public interface IPortfolioCardLongClickHandler {
    void onPortfolioCardLongClicked(MyStocksData stock);
}
