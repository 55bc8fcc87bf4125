/*
 * Plain holder of TextView references for one portfolio row's ticker, name, quantity, prices,
 * changes and gain or loss.
 */
package com.gardavik.stocktrainer.portfolio;

import android.widget.TextView;

public class PortfolioViewHolder {
    public TextView tvTicker;
    public TextView tvCompanyName;
    public TextView tvQuantity;
    public TextView tvCurrentPrice;
    public TextView tvBuyPrice;
    public TextView tvChangeInPercent;
    public TextView tvChangeInPrice;
    public TextView tvCurrentValue;
    public TextView tvGainOrLossValue;
}
