/*
 * Lists countries as radio buttons with flags and tracks one selected row. getView binds the
 * country at each position and checks only the button whose position equals selectedPosition,
 * recording that country's name as a side effect of drawing. A click reads the row position from
 * the button's tag, stores it and redraws, so the earlier choice unchecks. updateData swaps in the
 * caller's list on the UI thread.
 */
package com.gardavik.stocktrainer.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.viewholders.SocialNetworkCountryViewHolder;

import java.util.ArrayList;

public class SocialNetworkCountryAdapter extends ArrayAdapter<String> {

    public ArrayList<String> arrCountries = new ArrayList<String>();
    public Activity activity;
    /**
     * Starts at the first row. selectedCountryName stays empty until the selected row has been
     * drawn at least once.
     */
    public int selectedPosition = 0;
    public String selectedCountryName = "";

    //Constructor
    public SocialNetworkCountryAdapter(Context context, int textViewResourceId, Activity activity) {
        super(context, textViewResourceId);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.arrCountries.size();
    }

    public ArrayList<String> getData() {
        return this.arrCountries;
    }

    /**
     * Only updated when getView binds the checked row, so reading it straight after a click can
     * still return the previous country until the redraw has run.
     */
    public String getSelectedCountryName() {
        return this.selectedCountryName;
    }

    public int getSelectedCountryPosition() { return this.selectedPosition; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        SocialNetworkCountryViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.facebook_select_country_list_item, null);

            viewHolder = new SocialNetworkCountryViewHolder();

            viewHolder.rbCountry = row.findViewById(R.id.radioButtonCountry);
            viewHolder.ivFlag = row.findViewById(R.id.countryFlagImageView);

            viewHolder.rbCountry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is attached once per inflated row but reads the tag at click
                    // time, so a recycled row reports the position it was last bound to.
                    selectedPosition = (Integer) v.getTag();
                    notifyDataSetChanged();
                }
            });

            row.setTag(viewHolder);
        } else {
            viewHolder = (SocialNetworkCountryViewHolder) row.getTag();
        }

        String countryName;
        // Rows with no matching entry are returned unchanged, keeping any text, check state or
        // flag from earlier use.
        if (arrCountries != null && arrCountries.size() > 0 && position < arrCountries.size()) {
            countryName = arrCountries.get(position);
            viewHolder.rbCountry.setText(countryName);

            viewHolder.rbCountry.setChecked(position == selectedPosition);

            if (viewHolder.rbCountry.isChecked()) {
                selectedCountryName = countryName;
            }

            // For example, binding row 3 stores 3 here, and a click on that button then sets
            // selectedPosition to 3.
            viewHolder.rbCountry.setTag(position);

            // Finds the flag by case-insensitive name match against SUPPORTED_COUNTRY_LIST; a name
            // equal to entry 2 ignoring case uses SUPPORTED_COUNTRY_FLAG[2]. With no match, the
            // image from the row's earlier use stays.
            int index = -1;
            int selectedFlagIndex = -1;
            for (String country: ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST){
                index++;
                if (country.equalsIgnoreCase(countryName)) {
                    selectedFlagIndex = index;
                    break;
                }
            }

            if (selectedFlagIndex >= 0) {
                viewHolder.ivFlag.setImageResource(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_FLAG[selectedFlagIndex]);
            }
        }

        return row;
    }

    /**
     * Method to update data in a thread-safe manner. Note synchronized keyword
     * @param arrCountries
     */
    public synchronized void updateData(final ArrayList<String> arrCountries) {
        Log.w("SocialNWCountryAdapter", "Updating country list");
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The caller's list becomes the adapter's list by reference, so the caller's
                    // later changes show on the next redraw. A null list makes getCount throw.
                    SocialNetworkCountryAdapter.this.arrCountries = arrCountries;
                    notifyDataSetChanged();
                }
            });
        } catch (Exception exp) {
            String exception = exp.getMessage();
            // Catches only failures while posting the Runnable, not errors thrown later inside run
            // on the UI thread.
            Log.e("SocialNWCountryAdapter", exception);
        }
    }
}
