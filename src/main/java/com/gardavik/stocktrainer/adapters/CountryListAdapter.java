/*
 * Shows every country as a checkbox row with its flag and keeps alActiveCountries in step with the
 * checkboxes. Each row's checkbox listener adds or removes the country named by the checkbox text,
 * matched case-insensitively. getView sets that text before it sets the checked state, so the
 * listener always acts on the country the row is showing. updateData replaces both lists on the UI
 * thread and then redraws.
 */
package com.gardavik.stocktrainer.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.viewholders.CountryListViewHolder;

import java.util.ArrayList;

/**
 * Country list adapter.
 *
 */
public class CountryListAdapter extends ArrayAdapter<String>
{
	/**
	 * Holds the list of countries.
	 */
	public ArrayList<String> arrCountries;
	
    /**
     * Holds the list of active countries.
     */
    public ArrayList<String> alActiveCountries;
	
    /**
     * Parent activity
     */
    public Activity activity;

	/**
	 * Initializes the adapter with an empty ArrayList.
	 *
	 * @param context Context required by the superclass.
	 * @param textViewResourceId Resource ID required by the superclass.
	 * @param activity Parent activity.
	 */
	public CountryListAdapter(final Context context, final int textViewResourceId, final Activity activity)
	{
		super(context, textViewResourceId);
		
        // Both lists start empty, so the list shows no rows until updateData runs.
        arrCountries = new ArrayList<>();
        alActiveCountries = new ArrayList<>();
        
        this.activity = activity;
	}

	/**
	 * Get the size of the arrays
	 */
	@Override
	public int getCount()
	{
		return arrCountries.size();
	}

	/**
	 * Return the dataset in an array.
	 *
	 * @return The ArrayList of data.
	 */
	public ArrayList<String> getData()
	{
		return arrCountries;
	}
	
	/**
	 * Return active countries.
	 * 
	 * @return The ArrayList of data.
	 */
	public ArrayList<String> getActiveCountries()
	{
		// Returns the held list itself. The checkbox listeners change it in place, so a caller
		// reading it gets the current selection.
		return alActiveCountries;
	}

	/**
	 * Builds or reuses a checkbox row, wiring its listener only when the row is first inflated.
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
        View finalConvertView = convertView;

		CountryListViewHolder rowHolder;
		if(finalConvertView == null)
		{
			final LayoutInflater countryListInflater = (android.view.LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			finalConvertView = countryListInflater.inflate(R.layout.multiple_country_list_item, null);
	        
			rowHolder = new CountryListViewHolder();
			rowHolder.cbCountry = finalConvertView.findViewById(R.id.checkButtonCountrySelected);
			rowHolder.ivFlag = finalConvertView.findViewById(R.id.countryFlagImageView);
			
			// The listener finds its country from the checkbox text at the moment it fires, so it
			// stays correct after the row is reused for another country.
			rowHolder.cbCountry.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					boolean bFound = false;
					
					// Checking a box adds the country only if no case-insensitive match is already
					// active, so the list holds no duplicates.
					if (isChecked) 
					{
						for (String country : getActiveCountries())
						{
							if (country.equalsIgnoreCase(buttonView.getText().toString()))
							{
								bFound = true;
								break;
							}
						}
						
						if (!bFound)
						{
							getActiveCountries().add(buttonView.getText().toString());
						}
					} 
					else
					{
	    	    		// Finds the match's index, for example "japan" in ["France", "Japan"]
	    	    		// gives index 1 and removes it. With no match, bFound stays false and
	    	    		// nothing is removed, and an empty list leaves index at -1.
	    	    		int index = -1;
	    	    		
						for ( String s : getActiveCountries()) 
	    	    		{
	    	    		    index++;
	    	    		
	    		            if ( s.equalsIgnoreCase(buttonView.getText().toString()) ) 
	    		            {
	    		            	bFound = true;
	    		                break;
	    		            }
	    	    		}
	    	    		
						if (index != -1 && bFound)
	    	            {
							getActiveCountries().remove(index);
	    	            }
					}
				}
			});

			finalConvertView.setTag(rowHolder);
		}
		else
		{
			rowHolder = (CountryListViewHolder) finalConvertView.getTag();
		}

		if(arrCountries!=null && arrCountries.size()>0 && position < arrCountries.size())
		{
			String country;
			int imgIndex;

			country = arrCountries.get(position);
			// The text has to be set before setChecked below, because a change in the checked
			// state fires the listener, which reads this text to decide which country to add or
			// remove.
			rowHolder.cbCountry.setText(country);
			
			boolean bActive = false;

			if (alActiveCountries != null && alActiveCountries.size() > 0)
			{
				for (String activeCountry : alActiveCountries)
				{
					if (activeCountry.equalsIgnoreCase(country))
					{
						bActive = true;
						break;
					}
				}
			}
			
			rowHolder.cbCountry.setChecked(bActive);
			
			imgIndex = -1;
			int loop = -1;
			
			// The position in SUPPORTED_COUNTRY_LIST is used to index SUPPORTED_COUNTRY_FLAG, so
			// the two arrays must list countries in the same order.
			for (String supportedCountry : ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST)
			{
				loop++;
				
				if (supportedCountry.equalsIgnoreCase(country))
				{
					imgIndex = loop;
					break;
				}
			}

			// An unsupported country leaves the flag view with whatever image it last had.
			if (imgIndex >= 0)
			{
				rowHolder.ivFlag.setImageResource(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_FLAG[imgIndex]);
			}
		}

		return finalConvertView;
	}

	/**
	 * Populate the ArrayLists with new values.
	 *
	 * @param countryList New list of countries.
	 * @param activeCountryList New list of active countries.
	 */
	public synchronized void updateData(final ArrayList<String> countryList,
			final ArrayList<String> activeCountryList)
	{
		Log.w("CountryListAdapter", "Updating country list");

		try
        {
            // Both lists are replaced and the redraw is requested in one UI-thread step, so
            // getView never sees a new country list paired with an old active list. A failure to
            // post is logged by its message.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                	arrCountries = countryList;
                	alActiveCountries = activeCountryList;
                	
                    notifyDataSetChanged();
                }
            });
        }
        catch (Exception e)
        {
            Log.e("CountryListAdapter", e.getMessage());
        }
	}
}
