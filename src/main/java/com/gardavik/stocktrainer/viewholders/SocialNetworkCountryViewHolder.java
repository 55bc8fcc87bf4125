/*
 * Plain holder pairing a country radio button with its flag image.
 */
package com.gardavik.stocktrainer.viewholders;

import android.widget.ImageView;
import android.widget.RadioButton;

public class SocialNetworkCountryViewHolder {

    public RadioButton rbCountry;

    public ImageView ivFlag;
}
