/*
 * Holds the views of one stock pick row and turns taps on the whole row into
 * StockPicksViewHolderClickListener calls carrying the row's adapter position. The constructor
 * registers the holder as the row's click listener and looks up the ticker, name, price,
 * recommendation text, recommendation icon and price area once. It exposes these as fields for the
 * adapter to fill when binding.
 */
package com.gardavik.stocktrainer.stockpicks;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;

public final class StockPicksViewHolderV2 extends RecyclerView.ViewHolder implements View.OnClickListener {


    public final StockPicksViewHolderClickListener clickListener;
    public View currentItemView;
    public AppCompatTextView tickerTextView;
    public AppCompatTextView nameTextView;
    public AppCompatTextView priceTextView;
    public AppCompatTextView recommendationTextView;
    public AppCompatImageView recommendationIcon;
    public View priceDataView;
    
    public StockPicksViewHolderV2(View currentItemView,
                                  StockPicksViewHolderClickListener recyclerViewClickListener) {

        super(currentItemView);

        this.currentItemView = currentItemView;
        clickListener = recyclerViewClickListener;
        currentItemView.setOnClickListener(this);

        tickerTextView = currentItemView.findViewById(R.id.assetTickerTextView);
        nameTextView = currentItemView.findViewById(R.id.assetNameTextView);
        priceTextView = currentItemView.findViewById(R.id.assetPriceTextView);
        recommendationTextView = currentItemView.findViewById(R.id.assetRecommendation);
        recommendationIcon = currentItemView.findViewById(R.id.recommendationIcon);
        priceDataView = currentItemView.findViewById(R.id.assetPriceData);

        // A TextView runs a marquee only while selected, so this lets long names scroll when the
        // layout asks for marquee ellipsizing.
        nameTextView.setSelected(true);
    }

    /**
     * getAdapterPosition returns -1 when the holder is no longer bound, so receivers check for it,
     * as StockPicksUiV2's listener does.
     */
    @Override
    public void onClick(View view) {

        if (view == currentItemView) {

            if (clickListener != null) {

                clickListener.onClick(view, getAdapterPosition());

            }
        }
    }
}
