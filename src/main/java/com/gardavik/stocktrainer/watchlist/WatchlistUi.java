/*
 * Base class for watchlist screen UIs. It holds the activity, the inflated root view and the
 * layout id it came from, plus three optional callbacks for item click, long click and delete.
 * Concrete subclasses find their widgets in rootView, implement the abstract display methods, and
 * call the callbacks from their list listeners; WatchlistUiV1 checks each callback for null before
 * calling it.
 */
package com.gardavik.stocktrainer.watchlist;

import android.app.Activity;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.gardavik.stocktrainer.data.MyStocksData;

import java.util.ArrayList;

public abstract class WatchlistUi {

    public Activity activity;
    public View rootView;
    public int layoutRes;
    public WatchlistUi.WatchlistItemClickHandler clickHandler;
    public WatchlistUi.WatchlistItemLongClickHandler longClickHandler;
    public WatchlistUi.WatchlistItemDeleteHandler deleteHandler;

    public WatchlistUi(Activity activity, View rootView, int layoutRes) {
        this.activity = activity;
        this.rootView = rootView;
        this.layoutRes = layoutRes;
    }

    /**
     * The handlers may be null or replaced at any time, because listeners read these fields when
     * an event fires, not when they are installed.
     */
    public void setClickHandler(@Nullable WatchlistUi.WatchlistItemClickHandler handler) {
        this.clickHandler = handler;
    }

    public void setDeleteHandler(@Nullable WatchlistUi.WatchlistItemDeleteHandler deleteHandler) {
        this.deleteHandler = deleteHandler;
    }

    public void setLongClickHandler(@Nullable WatchlistUi.WatchlistItemLongClickHandler handler) {
        this.longClickHandler = handler;
    }

    public View getView() {
        return rootView;
    }

    // abstract methods
    public abstract void setupItemClickListener();
    public abstract void setupItemLongClickListener();
    public abstract void updateAdViewMargins(int margin);
    public abstract void updateWatchlist(ArrayList<MyStocksData> list);
    public abstract void setListVisible(boolean visible);
    public abstract void setNoStocksMessage(String message);
    public abstract void showMarketStatus(boolean visible);
    public abstract void showNoStocksInWatchlist(boolean visible);
    public abstract void showHeaderLayout(boolean visible);

    /**
     * Returns 0 (fully transparent in ARGB) when the activity is null or the resource lookup
     * throws, so callers get an invisible color instead of an exception.
     */
    public int getColor2(@ColorRes int color) {
        int result = 0;
        try {
            result = this.activity.getResources().getColor(color);
        }
        catch (Exception e) {
            // do nothing
        }
        return result;
    }

    public interface WatchlistItemClickHandler {
        /**
         * Handler for watchlist item clicks
         * @param stockData is the stock data that was clicked.
         */
        void onWatchlistItemClicked(MyStocksData stockData);
    }

    public interface WatchlistItemDeleteHandler {
        /**
         * Handler for watchlist item deletion
         * @param stockData is the stock data to delete.
         */
        void onWatchlistItemDeleted(MyStocksData stockData);
    }

    public interface WatchlistItemLongClickHandler {
        /**
         * Handler for watchlist item long clicks
         * @param stockData is the stock data that was clicked.
         */
        void onWatchlistItemLongClicked(MyStocksData stockData);
    }
}
