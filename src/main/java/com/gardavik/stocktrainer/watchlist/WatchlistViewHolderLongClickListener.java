package com.gardavik.stocktrainer.watchlist;

import android.view.View;

/**
 * Receives a row long click with its adapter position, which may be NO_POSITION.
 */
public interface WatchlistViewHolderLongClickListener {
    /**
     * {@link View.OnLongClickListener} callback
     * @param view the view
     * @param position the position of the item clicked
     */
    void onLongClick(View view, int position);
}
