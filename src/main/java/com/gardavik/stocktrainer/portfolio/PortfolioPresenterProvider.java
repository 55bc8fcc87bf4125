/*
 * Hands out the single shared portfolio presenter, creating it on the first request.
 */
package com.gardavik.stocktrainer.portfolio;

import androidx.annotation.NonNull;

public final class PortfolioPresenterProvider
{
    @NonNull
    public static PortfolioPresenter getPresenter()
    {
        return PortfolioPresenterImpl.getPresenter();
    }
}
