/*
 * Holds three TextViews for a company's ticker, exchange and name.
 */
package com.gardavik.stocktrainer.viewholders;

import android.widget.TextView;

public class CompanyInfoViewHolder {
	public TextView tvTickerSymbol;
	public TextView tvExchangeName;
	public TextView tvCompanyName;
}
