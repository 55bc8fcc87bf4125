/*
 * Provides the country spinner for the material-styled layout, filling every row from the parallel
 * SUPPORTED_COUNTRY_LIST and SUPPORTED_COUNTRY_FLAG arrays by position. The drop-down path finds
 * its views on every call. The closed-spinner path caches them in a RegistrationCountryViewHolder
 * tagged on the view. Both inflate country_spinner_material_item.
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

public class RegistrationCountrySpinnerMaterialAdapter extends ArrayAdapter<String> {

    public Activity activity;


    public RegistrationCountrySpinnerMaterialAdapter(Context context, int resource, String[] items, Integer[] flags, Activity activity) {
        // ArrayAdapter derives the row count from items, but the text drawn at position n is
        // SUPPORTED_COUNTRY_LIST[n], so items only decide how many rows exist.
        super(context, resource, items);
        this.activity = activity;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomDropDownView(position, convertView, parent);
    }

    public View getCustomDropDownView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflating with the parent but without attaching lets the parent's layout params
            // apply while the Spinner keeps control of adding the view.
            convertView = activity.getLayoutInflater().inflate(R.layout.country_spinner_material_item, parent, false);
        }

        TextView mTextViewCountry = convertView.findViewById(R.id.country);

        // Text and flag are guarded separately; if the flag array is shorter, a row past its end
        // gets the new name but keeps a recycled flag.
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
            convertView = activity.getLayoutInflater().inflate(R.layout.country_spinner_material_item, parent, false);

            registrationCountryViewHolder = new RegistrationCountryViewHolder();

            registrationCountryViewHolder.tvCountry = convertView.findViewById(R.id.country);
            registrationCountryViewHolder.icon = convertView.findViewById(R.id.icon);

            convertView.setTag(registrationCountryViewHolder);
        } else {
            // The tag holds the holder only for views created by getCustomView, which are the ones
            // recycled back into it.
            registrationCountryViewHolder = (RegistrationCountryViewHolder) convertView.getTag();
        }

        // Here the arrays are indexed directly, so a row count larger than either array ends in
        // ArrayIndexOutOfBoundsException.
        registrationCountryViewHolder.tvCountry.setText(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[position]);
        registrationCountryViewHolder.icon.setImageResource(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_FLAG[position]);

        return convertView;
    }
}
