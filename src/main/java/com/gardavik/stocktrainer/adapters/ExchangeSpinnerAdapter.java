package com.gardavik.stocktrainer.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;

import java.util.ArrayList;

/**
 * Exchange spinner list adapter.
 *
 */
public class ExchangeSpinnerAdapter extends ArrayAdapter<String>
{
	/**
	 * Holds the list of spinner objects.
	 */
	public ArrayList<String> spinnerItems = null;
	
    /**
     * Parent activity
     */
    public Activity activity;

	/**
	 * Initializes the adapter with the given items.
	 *
	 * @param context Context required by the superclass.
	 * @param textViewResourceId Resource ID required by the superclass.
	 * @param strSpinnerItems List of items to be added to spinner.
	 * @param activity Parent activity.
	 */
	public ExchangeSpinnerAdapter(final Context context, final int textViewResourceId, 
			final ArrayList<String> strSpinnerItems, final Activity activity)
	{
		// The same list goes to the superclass, so the collapsed view drawn by super.getView and
		// the dropdown rows read the same items.
		super(context, textViewResourceId, strSpinnerItems);

        this.spinnerItems = strSpinnerItems;
        this.activity = activity;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		View customView = convertView;
		
		if (customView == null)
		{
			// Inflating with the parent but without attaching gives the row the parent's layout
			// params. The spinner adds the row itself.
			customView = activity.getLayoutInflater().inflate(
					R.layout.spinner_item, parent, false);
		}

		String title = null;

		if (spinnerItems != null && spinnerItems.size() > 0 && position < spinnerItems.size()) 
		{
			title = spinnerItems.get(position);
		}

		// An out-of-range position leaves a recycled row's previous text in place.
		if (title != null)
		{
			// The cast requires spinner_item's root view to be a TextView. Any other root type
			// throws ClassCastException.
			TextView tvSpinnerText = (TextView) customView;

			if (tvSpinnerText != null) 
			{
				tvSpinnerText.setText(title);
				tvSpinnerText.setTextColor(activity.getResources().
						getColor(R.color.SpinnerDropDownText));
			}
		}

		// The background is set on every call, even when no title was found.
		customView.setBackgroundColor(activity.getResources().
				getColor(R.color.SpinnerDropDownBackround));
		
		return customView;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		// The collapsed spinner keeps the superclass rendering with textViewResourceId. Only
		// dropdown rows get the custom colors.
		return super.getView(position, convertView, parent);
	}
}
