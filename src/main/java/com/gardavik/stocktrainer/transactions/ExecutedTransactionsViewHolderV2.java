package com.gardavik.stocktrainer.transactions;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;

/**
 * The view holder for Executed Transactions item views
 */
public final class ExecutedTransactionsViewHolderV2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    // A root view for this row
    public View currentItemView;

    // A click listener to attach
    public final TransactionsViewHolderClickListener clickListener;

    // the ticker and company name on this row
    public AppCompatTextView assetNameTextView;
    // the transaction type on this row
    public AppCompatTextView transactionTypeTextView;

    // the transaction date on this row
    public AppCompatTextView transactionDateTextView;
    // the transaction quantity on this row
    public AppCompatTextView quantityTextView;
    // the transaction price per share on this row
    public AppCompatTextView priceTextView;
    // the transaction total value on this row
    public AppCompatTextView totalTransactionValueTextView;

    // the transaction profit/loss label (gain/loss) on this row
    public AppCompatTextView profitLossLabelTextView;

    // the transaction profit/loss percent on this row
    public AppCompatTextView profitLossPercentTextView;

    // the transaction profit/loss value (dollar) on this row
    public AppCompatTextView profitLossValueTextView;

    /**
     * Only the root view is registered for clicks here. Every id looked up below must exist in
     * both the light and the dark layout, or the view stays null and binding will throw.
     */
    public ExecutedTransactionsViewHolderV2(View itemView, final TransactionsViewHolderClickListener clickListener) {
        super(itemView);

        // set the root view
        currentItemView = itemView;

        // set a click listener
        this.clickListener = clickListener;

        // listen for clicks on the whole row
        itemView.setOnClickListener(this);

        // find all the children of this view and bind them
        // to variables

        // This is the ticker and company name
        assetNameTextView = itemView.findViewById(R.id.assetNameTextView);

        // This is the transation type
        transactionTypeTextView = itemView.findViewById(R.id.transactionType);

        // This is the transaction date
        transactionDateTextView = itemView.findViewById(R.id.transactionDateValue);

        // This is the quantity column
        quantityTextView = itemView.findViewById(R.id.quantityValue);

        // This is the price column
        priceTextView = itemView.findViewById(R.id.priceValue);

        // This is the total transaction value column
        totalTransactionValueTextView = itemView.findViewById(R.id.totalTransactionValue);

        // This is the profit/loss label (gain/loss) column
        profitLossLabelTextView = itemView.findViewById(R.id.profitLossLabel);

        // This is the profit/loss percent column
        profitLossPercentTextView = itemView.findViewById(R.id.profitLossPercent);

        // This is the profit/loss value (dollar) column
        profitLossValueTextView = itemView.findViewById(R.id.profitLossValue);


        // A text view with marquee ellipsizing only scrolls while it is selected, so long asset
        // names need this.
        assetNameTextView.setSelected(true);
    }


    /**
     * Forwards the adapter position, which can be RecyclerView.NO_POSITION if the row was removed
     * or a layout is pending; the listener has to check for that. Clicks are ignored when no
     * listener was given.
     */
    @Override
    public final void onClick(View view) {
        if (view == currentItemView && clickListener != null) {
            clickListener.onClick(view, getAdapterPosition());
        }
    }
}
