/*
 * Holds references to the five text views of one top movers row.
 */
package com.gardavik.stocktrainer.topmovers;

import android.widget.TextView;

public class TopMoversViewHolder {
    public TextView tvCompanyName, tvTickerSymbol, tvLastPrice, tvChangeInPercent, tvChangeInPrice;
}
