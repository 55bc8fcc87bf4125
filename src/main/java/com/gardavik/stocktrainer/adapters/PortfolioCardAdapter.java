/*
 * Supplies portfolio stock cards to a RecyclerView from the adapter's own stockList.
 * onCreateViewHolder picks the flat or regular card layout from the stored card setting and builds
 * the holder. onBindViewHolder hands the stock at the position, plus the click and long-click
 * handlers, to the holder's setupPortfolioCardView. updateData replaces the list and redraws on
 * the calling thread, so callers need to be on the UI thread as RecyclerView requires.
 */
package com.gardavik.stocktrainer.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.interfaces.IPortfolioCardClickHandler;
import com.gardavik.stocktrainer.interfaces.IPortfolioCardLongClickHandler;
import com.gardavik.stocktrainer.utils.MaterialCardsSettings;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.viewholders.PortfolioCardViewHolder;

import java.util.ArrayList;

public class PortfolioCardAdapter extends RecyclerView.Adapter<PortfolioCardViewHolder> {

    public Context context;
    public Activity activity;
    public ArrayList<MyStocksData> stockList = new ArrayList<MyStocksData>();
    public IPortfolioCardClickHandler portfolioCardClickHandler;
    public IPortfolioCardLongClickHandler portfolioCardLongClickHandler;

    public PortfolioCardAdapter(Context context, Activity activity,
                                  IPortfolioCardClickHandler portfolioCardClickHandler,
                                  IPortfolioCardLongClickHandler portfolioCardLongClickHandler) {
        this.context = context;
        this.activity = activity;
        this.portfolioCardClickHandler = portfolioCardClickHandler;
        this.portfolioCardLongClickHandler = portfolioCardLongClickHandler;
    }

    @Override
    public int getItemCount() {
        return stockList.size();
    }

    public void updateData(ArrayList<MyStocksData> stocks) {
        // The list instance is kept and refilled. A null argument throws from addAll after the
        // clear, which leaves the adapter with an empty list.
        stockList.clear();
        stockList.addAll(stocks);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final PortfolioCardViewHolder portfolioCardViewHolder, final int position) {
        MyStocksData stockData = null;
        // Out-of-range positions return early and leave the holder showing its previous stock.
        if (position >= 0 && position < stockList.size())
            stockData = stockList.get(position);
        else return;

        portfolioCardViewHolder.setupPortfolioCardView(stockData, portfolioCardClickHandler, portfolioCardLongClickHandler);
    }

    @Override
    public PortfolioCardViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        View view;
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        MaterialCardsSettings.MaterialCardType cardType = preferenceStore.getMaterialCardsSetting();

        if (cardType == MaterialCardsSettings.MaterialCardType.MINIMALIST) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.portfolio_card_flat_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.portfolio_card_item, parent, false);
        }

        MyStocksData stockData = new MyStocksData();
        if (position >= 0 && position < stockList.size())
            stockData = stockList.get(position);

        return new PortfolioCardViewHolder(view, context, activity, stockData);
    }
}
