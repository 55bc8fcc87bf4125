/*
 * Holds one result row's symbol, company name and exchange text views and acts as the row's own
 * click listener. It forwards each tap to a StockSearchViewHolderClickListener with the current
 * adapter position, which is -1 when the row is unbound. Selecting the company name view lets a
 * marquee ellipsis, if the layout sets one, scroll long names.
 */
package com.gardavik.stocktrainer.findstocks;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;

public final class StockSearchViewHolderV2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View currentItemView;
    public StockSearchViewHolderClickListener clickListener;

    public AppCompatTextView stockSymbolTextView;
    public AppCompatTextView companyNameTextView;
    public AppCompatTextView stockExchangeTextView;

    public StockSearchViewHolderV2(View itemView, StockSearchViewHolderClickListener clickListener) {
        super(itemView);
        currentItemView = itemView;
        this.clickListener = clickListener;

        itemView.setOnClickListener(this);

        stockSymbolTextView = itemView.findViewById(R.id.stockSymbol);
        companyNameTextView = itemView.findViewById(R.id.companyName);
        stockExchangeTextView = itemView.findViewById(R.id.stockExchange);

        companyNameTextView.setSelected(true);
    }

    //onClick Listener for view
    @Override
    public void onClick(View view) {
        if (view == currentItemView && clickListener != null) {
            clickListener.onClick(view, getAdapterPosition());
        }
    }
}
