/*
 * Holds the material text view, switch and flag image for one country row.
 */
package com.gardavik.stocktrainer.viewholders;

import android.widget.ImageView;

import com.rey.material.widget.Switch;
import com.rey.material.widget.TextView;

public class CountryListMaterialViewHolder {
	public TextView tvCountryName;
	public Switch swCountry;
	public ImageView ivFlag;
}
