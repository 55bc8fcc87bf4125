/*
 * Holds the checkbox and flag image for one country list row.
 */
package com.gardavik.stocktrainer.viewholders;

import android.widget.CheckBox;
import android.widget.ImageView;

public class CountryListViewHolder {
	public CheckBox cbCountry;
	public ImageView ivFlag;
}
