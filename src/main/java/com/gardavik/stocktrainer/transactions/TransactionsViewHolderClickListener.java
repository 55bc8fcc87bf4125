package com.gardavik.stocktrainer.transactions;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when a view is clicked.
 */
public interface TransactionsViewHolderClickListener {
    /**
     * Called when a view has been clicked.
     *
     * @param v        The view that was clicked.
     * @param position The position of the view in the list.
     */
    void onClick(View v, int position);
}
