/*
 * Hands out the single shared presenter, so every caller, including each fragment instance, gets
 * the same object.
 */
package com.gardavik.stocktrainer.findstocks;

import androidx.annotation.NonNull;

public final class StockSearchPresenterProvider {

    public StockSearchPresenterProvider() {
    }

    @NonNull
    public static StockSearchPresenter providePresenter() {
        return StockSearchPresenterImpl.getInstance();
    }
}
