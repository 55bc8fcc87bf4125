/*
 * Holds the text views of one transaction row so they are looked up once and reused; nothing here
 * assigns them, so all stay null until a caller sets them.
 */
package com.gardavik.stocktrainer.viewholders;

import android.widget.TextView;

public class TransactionsViewHolder
{
    public TextView tvTicker = null;
    public TextView tvQuantity = null;
    public TextView tvPricePerShare = null;
    public TextView tvTotalValue = null;

    public TextView tvTransactionDate = null;
    public TextView tvTransactionType = null;
    public TextView tvCompanyName = null;
    public TextView tvGainOrLossValue = null;
    public TextView tvGainOrLossPercent = null;
}
