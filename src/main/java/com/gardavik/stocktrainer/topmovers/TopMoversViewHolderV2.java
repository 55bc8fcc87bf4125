/*
 * Binds one top movers RecyclerView row. The constructor looks up the row's name, ticker, price
 * and price change views once and registers the holder as the row's click handler. A click on the
 * row itself is forwarded to the supplied TopMoversViewHolderClickListener together with the
 * adapter position, so the adapter can map the click to its data.
 */
package com.gardavik.stocktrainer.topmovers;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;

/**
 * View holder for Top Movers asset item
 */
public final class TopMoversViewHolderV2 extends RecyclerView.ViewHolder implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // Only clicks on the row root are forwarded, and a null listener makes clicks do nothing.
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the row's item was
        // removed or the data set changed before the next layout.
        if(view == currentItemView) {
            if(clickListener != null)
                clickListener.onClick(view, getAdapterPosition());
        }
    }

    public final TopMoversViewHolderClickListener clickListener;
	public View currentItemView;
	public View priceData;
	public AppCompatTextView nameTextView;
	public AppCompatTextView tickerTextView;
	public AppCompatTextView priceTextView;
	public AppCompatTextView priceChangeTextView;
	public AppCompatTextView priceChangePercentTextView;

	public TopMoversViewHolderV2(View currentItemView,
							TopMoversViewHolderClickListener clickListener) {
		super(currentItemView);
		this.currentItemView = currentItemView;
		this.clickListener = clickListener;
		currentItemView.setOnClickListener(this);
		nameTextView = currentItemView.findViewById(R.id.assetNameTextView);
		tickerTextView = currentItemView.findViewById(R.id.assetTickerTextView);
		priceTextView = currentItemView.findViewById(R.id.assetPriceTextView);
		priceChangeTextView = currentItemView.findViewById(R.id.assetPriceChangeTextView);
		priceChangePercentTextView = currentItemView.findViewById(R.id.assetPriceChangePercentTextView);
		priceData = currentItemView.findViewById(R.id.assetPriceData);
		nameTextView.setSelected(true);
	}

}
