/*
 * Feeds MyStocksData entries into RecyclerView cards, keeping its own copy of the entries in
 * watchlistInfoList. The exchange configuration for the currency prefix and price font is resolved
 * once in the constructor, falling back to the United States configuration. onCreateViewHolder
 * picks a dark or light card layout and passes the click, long-click and delete listeners to each
 * holder. onBindViewHolder fills the texts and picks a neutral, positive or negative background
 * for the change box. updateData replaces the whole list, but only when called on the main thread.
 */
package com.gardavik.stocktrainer.watchlist;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.utils.ContextUtils;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;

import java.util.ArrayList;
import java.util.List;

public final class WatchlistAdapterV2 extends RecyclerView.Adapter<WatchlistViewHolderV2> {
    @NonNull
    public final List<MyStocksData> watchlistInfoList = new ArrayList<>();
    public final WatchlistViewHolderClickListener clickListener;
    public final WatchlistViewHolderLongClickListener longClickListener;
    public Context context;
    public ExchangeConfiguration config;
    public final WatchListItemDeleteListener deleteListener;

    public WatchlistAdapterV2(List<MyStocksData> stockInfoList, Context context,
                              WatchlistViewHolderClickListener clickListener,
                              WatchlistViewHolderLongClickListener longClickListener,
                              WatchListItemDeleteListener deleteListener) {
        // Copies the given entries, so later changes to the caller's list do not affect the
        // adapter; null becomes an empty list.
        this.watchlistInfoList.addAll(stockInfoList==null?new ArrayList<>():stockInfoList);
        this.context = context;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.deleteListener = deleteListener;
        config = StockTrainerApplication.getConfiguration();
        if (config == null) {
            config = new ExchangeConfigurationFactory().createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }
    }

    public List<MyStocksData> getData() {
        return watchlistInfoList;
    }

    @Override
    public int getItemCount() {
        return watchlistInfoList.size();
    }

    /**
     * Called from any thread other than the main looper's, this returns without changing the list
     * or notifying observers.
     */
    public synchronized void updateData(List<MyStocksData> stocksList) {
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                watchlistInfoList.clear();
                watchlistInfoList.addAll(stocksList);
                notifyDataSetChanged();
            }
        }
        catch (Exception e) {}
    }

    @Override
    public void onBindViewHolder(@NonNull WatchlistViewHolderV2 viewHolder, int position) {
        if (position >= 0 && position < watchlistInfoList.size()){
            // The font is created from the asset and applied on every bind, since holders are
            // recycled across positions.
            if(config.getFont()!=null&&config.getFont().length()>1) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), config.getFont());
                viewHolder.assetPriceTextView.setTypeface(typeface);
                viewHolder.assetPriceTextView.setTextSize(config.getFontSize());

                viewHolder.assetPriceChangeTextView.setTypeface(typeface);
                viewHolder.assetPriceChangeTextView.setTextSize(config.getFontSize());
            }

            MyStocksData myStocksData = watchlistInfoList.get(position);
            String ticker = myStocksData.getTicker();
            // Only the "&amp;" entity is unescaped in company names; other escaped characters are
            // shown as they are.
            String companyName = myStocksData.getCompanyName().replace("&amp;", "&");
            String tickerName = ticker;
            // Same suffix trimming as the list adapter: "RY.TO" shows as "RY", while "AAPL" and
            // ".X" stay unchanged.
            int hyphenIndex = ticker.lastIndexOf(".");

            if (hyphenIndex > 0 && hyphenIndex < ticker.length()) {
                tickerName = ticker.substring(0, hyphenIndex);
            }

            String price = config.getCurrency() + "" + myStocksData.getLastPrice();
            String change = myStocksData.getGainLoss();
            String percentChange = myStocksData.getGainLossPercent();
            boolean isGainFlag = myStocksData.getGainFlag();

            viewHolder.assetNameTextView.setText(companyName);
            viewHolder.assetTickerTextView.setText(tickerName);
            viewHolder.assetPriceTextView.setText(price);
            viewHolder.assetPriceChangeTextView.setText(change);
            viewHolder.assetPriceChangePercentTextView.setText(percentChange);
            viewHolder.assetNameTextView.setSelected(true);
            viewHolder.assetTickerTextView.setSelected(true);
            Drawable drawable = null;

            // A change of "0.00" or "00.00" is neutral even when the gain flag is set. With the
            // flag set, "1.25" and "(0.5%)" give the positive box. A change of "-1.25" or a
            // percent starting "(-" gives the negative box.
            if (change.startsWith("00.00") || change.startsWith("0.00")) {
                drawable = ContextUtils.getDrawableFromRes(R.drawable.round_stock_changes_box_neutral, context);
            }
            else if (isGainFlag && !change.startsWith("-") && !percentChange.startsWith("(-")) {
                drawable = ContextUtils.getDrawableFromRes(R.drawable.round_stock_changes_box_positive, context);
            }
            else {
                drawable = ContextUtils.getDrawableFromRes(R.drawable.round_stock_changes_box_negative, context);
            }

            viewHolder.assetPriceDataView.setBackground(drawable);
        }
    }

    @NonNull
    @Override
    public WatchlistViewHolderV2 onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view;
        if (StockTrainerApplication.isNightTheme()) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_watchlist_dark, viewGroup, false);
        }
        else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_watchlist, viewGroup, false);
        }
        return new WatchlistViewHolderV2(view, clickListener, longClickListener, deleteListener);
    }
}
