/*
 * Callback for deleting a watchlist row, given its view and adapter position.
 */
package com.gardavik.stocktrainer.watchlist;

import android.view.View;

public interface WatchListItemDeleteListener {
    void onDelete(View view, int adapterPosition);
}
