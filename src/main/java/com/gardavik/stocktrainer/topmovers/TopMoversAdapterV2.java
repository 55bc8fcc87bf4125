/*
 * A RecyclerView adapter for top-moving stocks. It copies its starting list, binds each row's
 * name, ticker and price figures, and colors the change box by mover type. updateData replaces the
 * list and the mover type only when called on the main thread; calls from any other thread change
 * nothing and report nothing. onCreateViewHolder picks a dark or light card layout from the night
 * theme and gives every holder the same click listener.
 */
package com.gardavik.stocktrainer.topmovers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.TopMovingStock;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;

public final class TopMoversAdapterV2 extends RecyclerView.Adapter<TopMoversViewHolderV2> {
    @NonNull
    public ArrayList<TopMovingStock> topMoversList = new ArrayList<>();

    public Context context;

    /**
     * Passed to every view holder created in onCreateViewHolder.
     */
    public final TopMoversViewHolderClickListener clickListener;

    public Constants.MOVER_TYPE currentMoverType;


    /**
     * A null list is treated as empty. Elements are copied into this adapter's own list, so later
     * changes to the caller's list do not change what is shown.
     */
    public TopMoversAdapterV2(List<TopMovingStock> topMoversList, Context context, TopMoversViewHolderClickListener clickListener) {
        if (topMoversList == null) {
            topMoversList = new ArrayList<>();
        }

        this.topMoversList.addAll(topMoversList);
        this.context = context;

        this.clickListener = clickListener;
    }

    public List<TopMovingStock> getData() {
        return this.topMoversList;
    }

    @Override
    public int getItemCount() {
        return this.topMoversList.size();
    }

    public synchronized void updateData(final List<TopMovingStock> newData, Constants.MOVER_TYPE moverType) {
        try {
            // Calls made off the main thread are dropped without error, so callers on other
            // threads must switch to the main thread first.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                topMoversList.clear();
                topMoversList.addAll(newData);
                currentMoverType = moverType;
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Do NOT crash if there is some UI related error.
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TopMoversViewHolderV2 topMoversViewHolder, int index) {
        // Out-of-range indexes return without binding, so that holder keeps its earlier content.
        if (index >= 0 && index < topMoversList.size()) {
            // Save the current stock data object.
            TopMovingStock currentData = topMoversList.get(index);

            // Also save the ticker and the company name in a temp
            String ticker = currentData.getTicker();

            // Only the "&amp;" entity is turned back into "&"; other entities stay as they are.
            String company = currentData.getCompanyName().replace("&amp;", "&");
            // If exchange specific ticker is specified, strip it off and display only ticker symbol.
            int periodIndex = ticker.lastIndexOf(".");

            // For example "RY.TO" has its last period at index 2 and shows "RY"; a ticker with no
            // period gives -1 and is left as it is.
            if (periodIndex > 0 && periodIndex < ticker.length()) {
                ticker = ticker.substring(0, periodIndex);
            }
            // Get other price data
            String lastPrice = currentData.getLastPrice();
            String chnageInPrice = currentData.getChangeInPrice();
            String changeInPercent = currentData.getChangeInPercent();

            // Bind text data
            topMoversViewHolder.nameTextView.setText(company);
            topMoversViewHolder.tickerTextView.setText(ticker);
            topMoversViewHolder.priceTextView.setText(lastPrice);

            topMoversViewHolder.priceChangeTextView.setText(chnageInPrice);
            topMoversViewHolder.priceChangePercentTextView.setText(changeInPercent);

            topMoversViewHolder.nameTextView.setSelected(true);

            Drawable priceDataBackground;

            // TOP_LOSERS always gets the negative box and TOP_GAINERS the positive one. Any other
            // type, including null, goes by sign: for example "+0.40" with "-0.3%" gives negative,
            // because a minus on either value is enough.
            if(currentMoverType != null && currentMoverType == Constants.MOVER_TYPE.TOP_LOSERS) {
                priceDataBackground = ContextUtils.getDrawableFromRes(R.drawable.round_stock_changes_box_negative, this.context);
            } else if (currentMoverType != null && currentMoverType == Constants.MOVER_TYPE.TOP_GAINERS){
                priceDataBackground = ContextUtils.getDrawableFromRes(R.drawable.round_stock_changes_box_positive, this.context);
            } else
            {
                boolean change = chnageInPrice.startsWith("-") || changeInPercent.startsWith("-");
                if (change) {
                    priceDataBackground = ContextUtils.getDrawableFromRes(R.drawable.round_stock_changes_box_negative, this.context);
                }
                else
                {
                    priceDataBackground = ContextUtils.getDrawableFromRes(R.drawable.round_stock_changes_box_positive, this.context);
                }
            }

            topMoversViewHolder.priceData.setBackground(priceDataBackground);
        }
    }

    @NonNull
    @Override
    public TopMoversViewHolderV2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The theme is checked each time a holder is created, so holders made before and after a
        // theme change can use different layouts.
        View topMoversContainerView = StockTrainerApplication.isNightTheme() ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.card_topmovers_dark, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.card_topmovers, parent, false);
        return new TopMoversViewHolderV2(topMoversContainerView, clickListener);
    }
}
