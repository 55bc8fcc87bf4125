/*
 * Holds eight TextViews for one insider trade row: time, company, symbol, insider, type, price,
 * value and quantity.
 */
package com.gardavik.stocktrainer.viewholders;

import android.widget.TextView;

public class InsiderTradesViewHolder {

	public TextView tvTime;
	public TextView tvCompanyName;
	public TextView tvSymbol;
	public TextView tvInsider;
	public TextView tvType;
	public TextView tvPrice;
	public TextView tvValue;
	public TextView tvQuantity;
}
