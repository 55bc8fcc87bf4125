/*
 * Gives callers the shared watchlist presenter by delegating to WatchlistPresenterImpl's lazy
 * singleton.
 */
package com.gardavik.stocktrainer.watchlist;

import androidx.annotation.NonNull;

public final class WatchlistPresenterProvider {
    public static @NonNull WatchlistPresenter getPresenter() {
        return WatchlistPresenterImpl.getPresenter();
    }
}
