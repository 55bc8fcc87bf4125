/*
 * Starts a stock search for a query string, in watchlist mode or not.
 */
package com.gardavik.stocktrainer.interfaces;


public interface IStockFinder {
    void findStocks(String stocks, boolean bWatchlistMode);
}
