/*
 * Shows a list of company lookup results, each row giving the company name, a shortened ticker
 * symbol and the exchange name. Rows come only from the adapter's own arrayCompanyInfo list, which
 * getCount and getView read directly. updateData swaps that list and posts a redraw to the UI
 * thread. Each new row's layout and text colours depend on the application flavor, the exchange
 * configuration and the night theme, and are fixed when the row is first inflated.
 */
package com.gardavik.stocktrainer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.CompanyInformation;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.viewholders.CompanyInfoViewHolder;

import java.util.ArrayList;

/**
 * Company Information list adapter.
 *
 */
public class CompanyInfoAdapter extends ArrayAdapter<CompanyInformation>
{
	/**
	 * Holds the list of CompanyInformation objects.
	 */
	public ArrayList<CompanyInformation> arrayCompanyInfo;

    /**
     * Stores the night mode theme set by the user.
     */
    public boolean nightTheme;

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
	public CompanyInfoAdapter(final Context context, final int textViewResourceId, final Activity activity)
	{
		// The superclass is given no items, so the row count and contents depend only on
		// arrayCompanyInfo.
		super(context, textViewResourceId);
        this.arrayCompanyInfo = new ArrayList<>();
        this.nightTheme = false;
        
        this.activity = activity;
        
        // Night theme is read once here, so a theme change after construction does not reach rows
        // this adapter inflates.
        nightTheme = StockTrainerApplication.isNightTheme();
	}

	/**
	 * Get the size of the arrays
	 */
	@Override
	public int getCount()
	{
		// The row count follows the list held here, so the list passed to updateData decides how
		// many rows appear.
		return arrayCompanyInfo.size();
	}

	/**
	 * Return the dataset in an array.
	 *
	 * @return The ArrayList of data.
	 */
	public ArrayList<CompanyInformation> getData()
	{
		// Returns the held list itself, so a caller's changes to it show up on the next redraw.
		return arrayCompanyInfo;
	}

	/**
	 * Builds or reuses a row view, then fills it from arrayCompanyInfo at the given position.
	 */
	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
        View finalConvertView = convertView;

        // The flavor is read from preferences on every call, but it only matters when a new row is
        // inflated, because recycled rows keep the layout and colours they were built with.
        PreferenceStore pStore = new PreferenceStore(activity);
	    ApplicationFlavor.FlavorType applicationFlavor = pStore.getApplicationFlavor();
		boolean retroMode = (applicationFlavor == ApplicationFlavor.FlavorType.RETRO)? true : false;

        ExchangeConfiguration configuration = StockTrainerApplication.getConfiguration();
        // Falls back to the United States configuration when the application holds none, so the
        // layout choice below always has a configuration to read.
        if (configuration == null)
        {
        	configuration = new ExchangeConfigurationFactory().createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }
        
		CompanyInfoViewHolder rowHolder;
		if(finalConvertView == null)
		{
			final LayoutInflater companyInfoInflater = (android.view.LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
	        // Picks one of four layouts: standard or international, each as a retro list item or
	        // as a card.
	        if (!configuration.getUseInternationalLayout())
	        {
				if (retroMode)
				{
					finalConvertView = companyInfoInflater.inflate(R.layout.stock_lookup_list_item, null);
				}
				else
				{
					finalConvertView = companyInfoInflater.inflate(R.layout.stock_lookup_list_item_card, null);
				}
	        }
	        else
	        {
				if (retroMode)
				{
					finalConvertView = companyInfoInflater.inflate(R.layout.stock_lookup_list_item_international, null);
				}
				else
				{
					finalConvertView = companyInfoInflater.inflate(R.layout.stock_lookup_list_item_international_card, null);
				}
	        }
	        
			rowHolder = new CompanyInfoViewHolder();
			rowHolder.tvCompanyName = finalConvertView.findViewById(R.id.companyName);
			rowHolder.tvTickerSymbol = finalConvertView.findViewById(R.id.stockSymbol);
			rowHolder.tvExchangeName = finalConvertView.findViewById(R.id.stockExchange);
			
			if (retroMode)
			{
				rowHolder.tvCompanyName.setTextColor(activity.getResources().getColor(R.color.AlternateButtonBar));
			}
			else
			{
				rowHolder.tvCompanyName.setTextColor(activity.getResources().getColor(R.color.color_primary_dark));
			}

	        // This must come after the flavor colour, because night theme overrides the company
	        // name colour and also recolours the ticker and exchange text.
	        if (nightTheme)
	        {
	            rowHolder.tvCompanyName.setTextColor(activity.getResources().getColor(R.color.rhtradedlgtext));
	            rowHolder.tvTickerSymbol.setTextColor(activity.getResources().getColor(R.color.rhticker));
	            rowHolder.tvExchangeName.setTextColor(activity.getResources().getColor(R.color.rhtext_primary));
	        }

			// The holder is kept in the view's tag so that recycled rows skip the findViewById
			// lookups.
			finalConvertView.setTag(rowHolder);
		}
		else
		{
			rowHolder = (CompanyInfoViewHolder) finalConvertView.getTag();
		}

		// When the position is past the end of the list, the row keeps whatever text it last
		// showed instead of throwing.
		if(arrayCompanyInfo!=null && arrayCompanyInfo.size()>0 && position < arrayCompanyInfo.size())
		{
			String StockSymbol;

			rowHolder.tvCompanyName.setText(arrayCompanyInfo.get(position).getCompanyName());

	        StockSymbol = arrayCompanyInfo.get(position).getTickerSymbol();

	        // Cuts everything from the last dot onward, so "BRK.B" becomes "BRK" and "A.B.C"
	        // becomes "A.B". A ticker with no dot (index -1) or a leading dot (index 0) stays as
	        // it is.
	        int len = StockSymbol.lastIndexOf(".");

	        if (len > 0 && len < StockSymbol.length())
	        {
	        	StockSymbol = StockSymbol.substring(0, len);
	        }

			rowHolder.tvTickerSymbol.setText(StockSymbol);
			rowHolder.tvExchangeName.setText(arrayCompanyInfo.get(position).getExchangeName());
		}

		return finalConvertView;
	}

	/**
	 * Populate the ArrayList with new values.
	 *
	 * @param companyInformationList New ArrayList.
	 */
	public synchronized void updateData(final ArrayList<CompanyInformation> companyInformationList)
	{
		// The list is replaced on the calling thread, while the redraw is posted to the UI thread.
		// Any exception from posting is printed and swallowed.
		arrayCompanyInfo = companyInformationList;

		try
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyDataSetChanged();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}
}
