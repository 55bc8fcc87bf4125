/*
 * Services the implementing activity exposes: ad height, current headless fragment, the
 * application object and the toolbar search view. It also takes notifications when an account
 * reset finishes, when the portfolio list changes along with its last update time, and when the
 * watchlist changes.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.fragments.BaseHeadlessFragment;
import com.cylarex.materialdesignlibrary.views.ToolbarSearch;

import java.util.ArrayList;

public interface IStockTrainerMaterialActivity {
    int getAdHeight();

    BaseHeadlessFragment getCurrentFragment();

    StockTrainerApplication getStockTrainerApplication();

    ToolbarSearch getToolbarSearch();

    void onAccountReset(boolean resetStatus);

    void onPortfolioUpdated(ArrayList<MyStocksData> currentPortfolioList, String lastUpdateTime);

    void onWatchlistUpdated(ArrayList<MyStocksData> watchlist);
}
