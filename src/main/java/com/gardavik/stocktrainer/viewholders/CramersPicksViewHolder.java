/*
 * Holds the image, company name, price and ticker views shown for one pick row.
 */
package com.gardavik.stocktrainer.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

public class CramersPicksViewHolder {
	public ImageView imgRecommendationImage;
	public TextView tvCompanyName;
	public TextView tvPrice;
	public TextView tvTickerSymbol;
}
