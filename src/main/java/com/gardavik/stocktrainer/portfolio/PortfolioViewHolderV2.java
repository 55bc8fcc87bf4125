/*
 * Binds one row of the portfolio RecyclerView. The constructor finds the row's text views by id,
 * sets the integer and fraction font sizes of the total-value amount view, and registers the
 * holder itself as the row's click and long-click listener. Taps and long presses are forwarded,
 * with the holder's current adapter position, to the listeners supplied at construction. Either
 * listener may be null, in which case that gesture is not forwarded.
 */
package com.gardavik.stocktrainer.portfolio;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.ui.AmountTextView;

public final class PortfolioViewHolderV2 extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Passed to setIntegerFontSize and setFractionFontSize of currentTotalValue, so the integer
     * part gets 15 and the fraction part 12.
     */
    public static final float fontSizeAmountInteger = 15f;
    public static final float fontSizeAmountFraction = 12f;
    public final PortfolioViewHolderClickListener clickListener;
    public final PortfolioViewHolderLongClickListener longClickListener;
    public AppCompatTextView assetName;
    public AppCompatTextView price;
    public AppCompatTextView quantity;
    public AppCompatTextView buyPrice;
    public AppCompatTextView profitLossPercent;
    public AppCompatTextView profitLossLabel;
    public AppCompatTextView profitLossValue;
    public AmountTextView currentTotalValue;
    public AppCompatTextView totalCost;


    public PortfolioViewHolderV2(View portfolioItemView, PortfolioViewHolderClickListener clickListener, PortfolioViewHolderLongClickListener longClickListener) {
        super(portfolioItemView);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        portfolioItemView.setOnClickListener(this);
        portfolioItemView.setOnLongClickListener(this);

        assetName = portfolioItemView.findViewById(R.id.assetNameTextView);
        currentTotalValue = portfolioItemView.findViewById(R.id.currentTotalValueTextView);
        price = portfolioItemView.findViewById(R.id.priceValue);
        quantity = portfolioItemView.findViewById(R.id.quantityValue);
        buyPrice = portfolioItemView.findViewById(R.id.buyPriceValue);
        totalCost = portfolioItemView.findViewById(R.id.totalCostValue);
        profitLossPercent = portfolioItemView.findViewById(R.id.profitLossPercent);
        profitLossValue = portfolioItemView.findViewById(R.id.profitLossValue);
        profitLossLabel = portfolioItemView.findViewById(R.id.profitLossLabel);

        currentTotalValue.setIntegerFontSize(fontSizeAmountInteger);
        currentTotalValue.setFractionFontSize(fontSizeAmountFraction);

        // Selected so that a long asset name can scroll
        assetName.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The position can be RecyclerView.NO_POSITION if the row was removed or is waiting
            // for layout, so the listener has to check it before indexing data.
            clickListener.onClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null) {
            longClickListener.onLongClick(v, getAdapterPosition());
            // Returning true marks the long press as consumed, so Android does not also deliver a
            // click when the finger lifts. With no listener, returning false lets normal handling
            // continue.
            return true;
        }
        return false;
    }
}
