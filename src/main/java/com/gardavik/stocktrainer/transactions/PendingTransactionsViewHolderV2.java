package com.gardavik.stocktrainer.transactions;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;

/**
 * The view holder for Pending Transactions item views
 */
public final class PendingTransactionsViewHolderV2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    // A root view for this row
    public View currentItemView;

    // A click listener to attach
    public final TransactionsViewHolderClickListener clickListener;

    /**
     * May be null; edit clicks are then ignored, because the edit view never matches the row view
     * in onClick.
     */
    public final PendingTransactionEditListener transactionEditListener;

    // the following six items are found on pending transactions
    // they are pending transaction UI identifiers
    // the ticker and company name on this row
    public AppCompatTextView assetNameTextView;
    // the transaction edit on this row
    public AppCompatTextView transactionEditTextView;

    // the transaction date on this row
    public AppCompatTextView transactionDateTextView;
    // the transaction quantity on this row
    public AppCompatTextView quantityTextView;
    // the transaction price per share on this row
    public AppCompatTextView priceTextView;
    // the transaction type on this row
    public AppCompatTextView orderTypeTextView;

    /**
     * The row and the edit view both send clicks to this holder, and onClick tells them apart by
     * the view that was clicked. Every id must exist in both the light and the dark layout.
     */
    public PendingTransactionsViewHolderV2(View itemView, final TransactionsViewHolderClickListener clickListener, final PendingTransactionEditListener transactionEditListener) {
        super(itemView);

        // set the root view
        currentItemView = itemView;

        // set a click listener
        this.clickListener = clickListener;

        // listen for clicks on the whole row
        itemView.setOnClickListener(this);

        this.transactionEditListener = transactionEditListener;

        // find all the children of this view and bind them
        // to variables

        // This is the ticker and company name
        assetNameTextView = itemView.findViewById(R.id.assetNameTextView);

        // This is the transaction edit button
        transactionEditTextView = itemView.findViewById(R.id.transactionEdit);

        // This is the transaction date
        transactionDateTextView = itemView.findViewById(R.id.transactionDateValue);

        // This is the quantity column
        quantityTextView = itemView.findViewById(R.id.quantityValue);

        // This is the price column
        priceTextView = itemView.findViewById(R.id.priceValue);

        // This is the type (type) column
        orderTypeTextView = itemView.findViewById(R.id.orderTypeValue);

        // Without this the edit view would not report its own clicks to this holder.
        transactionEditTextView.setOnClickListener(this);

        // Marquee ellipsizing only scrolls while the view is selected.
        assetNameTextView.setSelected(true);
    }


    @Override
    public final void onClick(View view) {
        // An edit click returns early so it does not also count as a row click.
        if(view == transactionEditTextView) {
            if(transactionEditListener != null) {
                // The position may be RecyclerView.NO_POSITION if the row was removed or a layout
                // is pending.
                transactionEditListener.onEditPendingTransaction(getAdapterPosition());
                return;
            }
        }
        // Row clicks are ignored when no click listener was given.
        if (view == currentItemView && clickListener != null) {
            clickListener.onClick(view, getAdapterPosition());
        }
    }
}
