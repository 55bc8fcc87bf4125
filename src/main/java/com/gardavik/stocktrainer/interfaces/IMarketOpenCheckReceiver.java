/*
 * Callback that receives whether the market is currently open.
 */
package com.gardavik.stocktrainer.interfaces;

public interface IMarketOpenCheckReceiver {
    void onMarketOpenCheckComplete(boolean marketOpen);
}
