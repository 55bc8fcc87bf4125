/*
 * Contract for the portfolio presenter: the view binds to it, start and stop follow the lifecycle,
 * refreshes and stock clicks come in, and stock cache results arrive.
 */
package com.gardavik.stocktrainer.portfolio;

import com.gardavik.stocktrainer.data.MyStocksData;

import java.util.ArrayList;

public interface PortfolioPresenter
{
    void bindView(PortfolioView view);
    void refreshPortfolio(boolean switchingFragments);
    void start();
    void stop();
    void onStockClicked(MyStocksData stockClicked);
    void onStockLongClicked(MyStocksData stockClicked);
    void stockDataReceived(ArrayList<MyStocksData> arrStocks, String message);
}
