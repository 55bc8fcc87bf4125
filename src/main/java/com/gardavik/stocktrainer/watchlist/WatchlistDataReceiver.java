/*
 * Passes each stock list delivered by the watchlist cache, unchanged, to the presenter's
 * stockDataReceived.
 */
package com.gardavik.stocktrainer.watchlist;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.interfaces.IWatchlistCacheDataReceiver;

import java.util.ArrayList;

public final class WatchlistDataReceiver implements IWatchlistCacheDataReceiver {
    public final WatchlistPresenter presenter;

    public WatchlistDataReceiver(@NonNull WatchlistPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStockCacheDataReceived(ArrayList<MyStocksData> list) {
        presenter.stockDataReceived(list);
    }
}
