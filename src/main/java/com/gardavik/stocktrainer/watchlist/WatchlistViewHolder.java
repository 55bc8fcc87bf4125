package com.gardavik.stocktrainer.watchlist;

import android.widget.TextView;

/**
 * View holder for the watch list recycler view
 */
public class WatchlistViewHolder {

    /**
     * Displays the company name for this watch list item
     */
    public TextView tvCompanyName;
    /**
     * Displays the stock ticker for this watch list item
     */
    public TextView tvTicker;
    /**
     * Displays the current price for this watch list item
     */
    public TextView tvCurrentPrice;
    /**
     * Displays the price change for this watch list item
     */
    public TextView tvChangeInPrice;
    /**
     * Displays the percentage price change for this watch list item
     */
    public TextView tvChangeInPercent;
}
