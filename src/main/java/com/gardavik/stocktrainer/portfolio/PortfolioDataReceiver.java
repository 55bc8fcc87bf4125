/*
 * Passes stock cache results and their message straight to the portfolio presenter given at
 * construction, so the presenter gets cache data without implementing the receiver interface
 * itself.
 */
package com.gardavik.stocktrainer.portfolio;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.interfaces.IStockCacheDataReceiver;

import java.util.ArrayList;

public final class PortfolioDataReceiver
        implements IStockCacheDataReceiver
{
    public final PortfolioPresenter presenter;

    public PortfolioDataReceiver(@NonNull PortfolioPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void onStockCacheDataReceived(ArrayList<MyStocksData> arrMyStocks, String message)
    {
        presenter.stockDataReceived(arrMyStocks, message);
    }
}
