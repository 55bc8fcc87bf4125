/*
 * Plain holder pairing a country label with its icon for one list row.
 */
package com.gardavik.stocktrainer.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

public class RegistrationCountryViewHolder {

    public TextView tvCountry;

    public ImageView icon;
}
