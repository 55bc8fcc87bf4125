/*
 * Callback invoked with the portfolio stock whose card was clicked.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.data.MyStocksData;

public interface IPortfolioCardClickHandler {
    void onPortfolioCardClicked(MyStocksData stock);
}
