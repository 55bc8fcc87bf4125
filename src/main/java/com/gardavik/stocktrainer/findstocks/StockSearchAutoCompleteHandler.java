/*
 * Receives debounced search-text messages and starts an autocomplete search on the bound
 * presenter.
 */
package com.gardavik.stocktrainer.findstocks;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

public final class StockSearchAutoCompleteHandler extends Handler {

    public StockSearchPresenter presenter;

    /**
     * The no-argument Handler constructor ties this handler to the looper of the thread that
     * creates it, so messages are handled on that thread.
     */
    public StockSearchAutoCompleteHandler() {
    }

    public void bindPresenter(StockSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        try {
            // The length is checked again here, and any failure, such as an unbound presenter, is
            // caught and printed.
            String textEntered = message.obj.toString();
            if (textEntered.length() >= StockSearchAutoCompleteConfig.MINIMUM_SEARCH_LENGTH) {
                presenter.requestStockSearch(textEntered, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
