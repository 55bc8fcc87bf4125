/*
 * Finds the disclaimer TextView inside a supplied view and keeps it together with the Activity.
 * baseView must not be null, because findViewById is called on it directly.
 */
package com.gardavik.stocktrainer.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;

public class DataNotAvailableDisclaimerHolder {

    public Activity activity;
    public TextView tvDisclaimer;

    public DataNotAvailableDisclaimerHolder(Activity activity, View baseView) {
        this.activity = activity;
        tvDisclaimer = (TextView) baseView.findViewById(R.id.text_view_data_not_available);
    }
}
