/*
 * Shows a spinner of countries with flags. Text and flag for each position come from the parallel
 * arrays SUPPORTED_COUNTRY_LIST and SUPPORTED_COUNTRY_FLAG in ExchangeConfigurationFactory, not
 * from the items given to the constructor. Both the open drop-down and the closed spinner inflate
 * country_spinner_item. Only the closed view caches its widgets in a RegistrationCountryViewHolder
 * stored as the view's tag.
 */
package com.gardavik.stocktrainer.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.viewholders.RegistrationCountryViewHolder;

public class RegistrationCountrySpinnerAdapter extends ArrayAdapter<String> {

    public Activity activity;


    public RegistrationCountrySpinnerAdapter(Context context, int resource, String[] items, Integer[] flags, Activity activity) {
        // The items array only sets how many rows ArrayAdapter reports. Row n shows
        // SUPPORTED_COUNTRY_LIST[n] and its flag whatever items[n] holds.
        super(context, resource, items);
        this.activity = activity;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomDropDownView(position, convertView, parent);
    }

    public View getCustomDropDownView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The drop-down view uses no holder and looks up its widgets again on each call.
            convertView = activity.getLayoutInflater().inflate(R.layout.country_spinner_item, parent, false);
        }

        TextView mTextViewCountry = convertView.findViewById(R.id.country);

        // Each array is bounds-checked separately, so a position past one array leaves that part
        // of a recycled view with its old text or image.
        if (position < ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST.length)
            mTextViewCountry.setText(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[position]);

        ImageView mImageViewLogo = convertView.findViewById(R.id.icon);

        if (position < ExchangeConfigurationFactory.SUPPORTED_COUNTRY_FLAG.length)
            mImageViewLogo.setImageResource(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_FLAG[position]);

        return convertView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        RegistrationCountryViewHolder registrationCountryViewHolder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.country_spinner_item, parent, false);

            registrationCountryViewHolder = new RegistrationCountryViewHolder();

            registrationCountryViewHolder.tvCountry = convertView.findViewById(R.id.country);
            registrationCountryViewHolder.icon = convertView.findViewById(R.id.icon);

            convertView.setTag(registrationCountryViewHolder);
        } else {
            // A recycled closed view is expected to carry the holder set when it was inflated
            // here.
            registrationCountryViewHolder = (RegistrationCountryViewHolder) convertView.getTag();
        }

        // Unlike the drop-down path, there is no bounds check here, so a position beyond either
        // country array throws ArrayIndexOutOfBoundsException.
        registrationCountryViewHolder.tvCountry.setText(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[position]);
        registrationCountryViewHolder.icon.setImageResource(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_FLAG[position]);

        return convertView;
    }
}
