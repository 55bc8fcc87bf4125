/*
 * Shows every country as a row with a name, a flag and a material switch, and keeps
 * alActiveCountries in step with the switches. Each switch carries its row's country in its own
 * tag, because the name is shown in a separate text view. The switch listener reads that tag to
 * add or remove the country, matched case-insensitively. getView sets the tag before it sets the
 * checked state, and updateData replaces both lists on the UI thread before redrawing.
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

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.viewholders.CountryListMaterialViewHolder;
import com.rey.material.widget.Switch;
import com.rey.material.widget.TextView;

import java.util.ArrayList;

/**
 * Country list adapter using material widgets.
 *
 */
public class CountryListAdapterMaterial extends ArrayAdapter<String>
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
	public CountryListAdapterMaterial(final Context context, final int textViewResourceId, final Activity activity)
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
		// Returns the held list itself. The switch listeners change it in place, so a caller
		// reading it sees the current selection.
		return alActiveCountries;
	}

	/**
	 * Builds or reuses a switch row, wiring its listener only when the row is first inflated.
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
        View finalConvertView = convertView;

		CountryListMaterialViewHolder rowHolder;
		if(finalConvertView == null)
		{
			final LayoutInflater countryListInflater = (android.view.LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	        // The dark or light layout is chosen only at inflation, so recycled rows keep the
	        // theme they were built with.
	        if (StockTrainerApplication.isNightTheme())
            {
    			finalConvertView = countryListInflater.inflate(R.layout.multiple_country_material_list_item_dark, null);                
            }
            else
            {
    			finalConvertView = countryListInflater.inflate(R.layout.multiple_country_material_list_item, null);
            }
			
			rowHolder = new CountryListMaterialViewHolder();
			rowHolder.swCountry = finalConvertView.findViewById(R.id.switchCountrySelected);
			rowHolder.tvCountryName = finalConvertView.findViewById(R.id.textViewCountryName);
			rowHolder.ivFlag = finalConvertView.findViewById(R.id.countryFlagImageView);
			
			// The row view's tag holds the view holder, so the country is kept in the switch's tag
			// instead. The listener reads it when it fires, so it follows row reuse.
			rowHolder.swCountry.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {			
				@Override
				public void onCheckedChanged(Switch view, boolean isChecked) {
					boolean bFound = false;
					
					// Switching on adds the country only if no case-insensitive match is already
					// active, which prevents duplicates.
					if (isChecked) 
					{
						for (String country : getActiveCountries())
						{
							if (country.equalsIgnoreCase((String)view.getTag()))
							{
								bFound = true;
								break;
							}
						}
						
						if (!bFound)
						{
							getActiveCountries().add((String)view.getTag());
						}
					} 
					else
					{
	    	    		// Finds the match's index, for example "japan" in ["France", "Japan"]
	    	    		// gives index 1 and removes it. With no match, bFound stays false and
	    	    		// nothing is removed.
	    	    		int index = -1;
	    	    		
						for ( String s : getActiveCountries()) 
	    	    		{
	    	    		    index++;
	    	    		
	    		            if ( s.equalsIgnoreCase((String)view.getTag()) ) 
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
			rowHolder = (CountryListMaterialViewHolder) finalConvertView.getTag();
		}

		if(arrCountries!=null && arrCountries.size()>0 && position < arrCountries.size())
		{
			String country;

			country = arrCountries.get(position);
			rowHolder.tvCountryName.setText(country);
			// The tag has to be set before setChecked below, because a change in the switch state
			// fires the listener, which reads this tag to decide which country to change.
			rowHolder.swCountry.setTag(country);
			
	        // The theme's primary colour is applied only in the light theme, so in night theme the
	        // dark layout keeps its own name colour.
	        if (StockTrainerApplication.theme != null && activity != null &&
                    !StockTrainerApplication.isNightTheme())
	        {
				rowHolder.tvCountryName.setTextColor(activity.getResources().getColor(StockTrainerApplication.theme.primaryColor));				
	        }
			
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
			
			rowHolder.swCountry.setChecked(bActive);
			
			int imgIndex = -1;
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
		Log.w("CountryListAdapterMat", "Updating country list");

		try
        {
            // Both lists are replaced and the redraw is requested in one UI-thread step, so
            // getView never sees mismatched lists. A failure to post is logged by its message.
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
            Log.e("CountryListAdapterMat", e.getMessage());
        }
	}
}
