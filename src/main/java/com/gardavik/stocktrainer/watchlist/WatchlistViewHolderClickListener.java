package com.gardavik.stocktrainer.watchlist;

import android.view.View;

/**
 * Receives a row click with its adapter position, which may be RecyclerView.NO_POSITION.
 */
public interface WatchlistViewHolderClickListener {
    /**
     * {@link View.OnClickListener} callback
     * @param view the view
     * @param position the position of the item clicked
     */
    void onClick(View view, int position);
}
