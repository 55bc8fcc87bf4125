/*
 * An ArrayAdapter for a list of top-moving stocks. It keeps its own list instead of using the base
 * class storage, so getCount and getView read arrayTopMovers directly. updateData swaps the list
 * contents and the mover type on the UI thread, then notifies the list. On every call, getView
 * reads the retro flavor preference and the exchange configuration to choose the row layout, fonts
 * and colors. Change colors follow the mover type: gainers are green and losers red, and any other
 * type goes by a leading minus sign in the shown change text.
 */
package com.gardavik.stocktrainer.topmovers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.TopMovingStock;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;

public class TopMoversAdapter extends ArrayAdapter<TopMovingStock> {
    
	/**
	 * The base class was built without items, so this list is the only data source, and getCount
	 * must be overridden to report its size.
	 */
	public ArrayList<TopMovingStock> arrayTopMovers = new ArrayList<TopMovingStock>();
	public Activity activity;
	public Constants.MOVER_TYPE currentMoverType;
	/**
	 * Read once in the constructor; a later theme change is not seen by this adapter.
	 */
	public boolean nightTheme = false;
	
	public TopMoversAdapter(Context context, int textViewResourceId, Activity activity) {
		super(context, textViewResourceId);
		this.activity = activity;
        nightTheme = StockTrainerApplication.isNightTheme();
    }

	/**
	 * Overridden because the base count would be 0; a null list also reports 0.
	 */
	@Override
	public int getCount() {
		if (arrayTopMovers != null) {
			
			return arrayTopMovers.size();
		} else {
			return 0;
		}
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		boolean retroTheme = false;
		// A new PreferenceStore is created for each row that is bound, so a flavor change affects
		// the rows bound after it.
		PreferenceStore preferences = new PreferenceStore(activity);
		if (preferences.getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO) {
			retroTheme = true;
		}

		ExchangeConfiguration configuration = StockTrainerApplication.getConfiguration();
		// With no configuration set, the United States configuration is used, so every later
		// configuration call has an object to work on.
		if (configuration == null) { // Get the default configuration - US Format.
			ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
			configuration = factory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
		}


		TopMoversViewHolder viewHolder;
		// Inflates only when no recycled view is given. The layout is picked by the international
		// flag and the retro flavor, giving four variants. A recycled row keeps the layout it was
		// inflated with.
		if (rowView == null) {
			
			
			LayoutInflater inflater =
					(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(configuration.getUseInternationalLayout() == false) {
				if(retroTheme)
					rowView = inflater.inflate(R.layout.top_movers_list_item, null);
				else
					rowView = inflater.inflate(R.layout.top_movers_list_item_card, null);
			}
			else {
				if(retroTheme)
					rowView = inflater.inflate(R.layout.top_movers_list_item_international, null);
				else
					rowView = inflater.inflate(R.layout.top_movers_list_item_international_card, null);
			}
			// Configure view holder.
			viewHolder = new TopMoversViewHolder();
			viewHolder.tvCompanyName = (TextView)rowView.findViewById(R.id.nameCompany);
			viewHolder.tvTickerSymbol = (TextView)rowView.findViewById(R.id.tickerSymbol);
			viewHolder.tvLastPrice = (TextView)rowView.findViewById(R.id.quotePrice);
			viewHolder.tvChangeInPrice = (TextView)rowView.findViewById(R.id.chnageInPrice);
			viewHolder.tvChangeInPercent = (TextView)rowView.findViewById(R.id.changeInPercent);
			// The holder is stored on the row, so the recycle branch can read it back with getTag.
			rowView.setTag(viewHolder);
		}
		else {
			// Recycle existing view.
			viewHolder = (TopMoversViewHolder)rowView.getTag();
		}

		// Rows outside the list bounds are returned without new text, so a recycled row keeps the
		// text it already had.
		if(arrayTopMovers != null && arrayTopMovers.size() > 0 && position < arrayTopMovers.size()){

			viewHolder.tvCompanyName.setText(arrayTopMovers.get(position).getCompanyName());
			viewHolder.tvCompanyName.setSelected(true);

			String caption = arrayTopMovers.get(position).getTicker();

			// If exchange specific ticker is specified, strip it off and display only ticker symbol.
			int periodIndex = caption.lastIndexOf(".");

			// Strips the part after the last period, so "BHP.AX" (period at index 3) shows "BHP".
			// periodIndex > 0 leaves tickers with no period, or only a leading one, unchanged.
			if (periodIndex > 0 && periodIndex < caption.length()) {
				caption = caption.substring(0, periodIndex);
			}
			viewHolder.tvTickerSymbol.setText(caption);
			// The full ticker, suffix included, is kept as the view's tag while the text shows the
			// stripped form.
			viewHolder.tvTickerSymbol.setTag(arrayTopMovers.get(position).getTicker());

			if(retroTheme) {
				viewHolder.tvTickerSymbol.setTextColor(activity.getResources().getColor(R.color.AlternateButtonBar));
			} else {
				viewHolder.tvTickerSymbol.setTextColor(activity.getResources().getColor(R.color.color_primary_dark));
			}
			// The typeface is loaded from assets on each bind. The price is drawn 2 units larger
			// than the change values, for example size 14 gives a price at 16.
			if (configuration.getFont() != null && configuration.getFont().length() > 0) {
				Typeface typeFace=Typeface.createFromAsset(activity.getResources().getAssets(),configuration.getFont());
				viewHolder.tvLastPrice.setTypeface(typeFace);
				viewHolder.tvLastPrice.setTextSize(configuration.getFontSize() + 2);

				viewHolder.tvChangeInPrice.setTypeface(typeFace);
				viewHolder.tvChangeInPrice.setTextSize(configuration.getFontSize());

				viewHolder.tvChangeInPercent.setTypeface(typeFace);
				viewHolder.tvChangeInPercent.setTextSize(configuration.getFontSize());
			}

			viewHolder.tvLastPrice.setText(arrayTopMovers.get(position).getLastPrice());
			viewHolder.tvChangeInPrice.setText(arrayTopMovers.get(position).getChangeInPrice());
			viewHolder.tvChangeInPercent.setText(arrayTopMovers.get(position).getChangeInPercent());

			int changeTextColor;
			// Example: with TOP_LOSERS the color is always red; with TOP_GAINERS it is always
			// green. With any other type, including null, a change of "-1.25" or a percent of
			// "-0.8%" gives red, and otherwise green. Night theme swaps in the rh colors.
			if (currentMoverType != Constants.MOVER_TYPE.TOP_LOSERS) {
			    if (currentMoverType == Constants.MOVER_TYPE.TOP_GAINERS) {
                    changeTextColor = !nightTheme ? R.color.DarkGreen : R.color.rhgain;
                } else {
                    boolean change = viewHolder.tvChangeInPrice.getText().toString().startsWith("-") || viewHolder.tvChangeInPercent.getText().toString().startsWith("-");

                    if (change) {
                        changeTextColor = nightTheme ? R.color.rhloss : R.color.DarkRed;
                    } else {
                        changeTextColor = !nightTheme ? R.color.DarkGreen : R.color.rhgain;
                    }
                }
			} else {
                changeTextColor = !nightTheme ? R.color.DarkRed : R.color.rhloss;
			}

			viewHolder.tvChangeInPercent.setTextColor(activity.getResources().getColor(changeTextColor));
			viewHolder.tvChangeInPrice.setTextColor(activity.getResources().getColor(changeTextColor));
			// Runs after the retro/primary ticker color above, so night theme overrides that
			// color.
			if (nightTheme) {
			    viewHolder.tvTickerSymbol.setTextColor(activity.getResources().getColor(R.color.rhticker));
			    viewHolder.tvCompanyName.setTextColor(activity.getResources().getColor(R.color.rhtext_secondary));
			    viewHolder.tvLastPrice.setTextColor(activity.getResources().getColor(R.color.rhtext_primary));
			}
		}


		return rowView;
	}
    
	public ArrayList<TopMovingStock> getData() {
		return this.arrayTopMovers;
	}
	/**
	 * synchronized only covers posting the runnable; the list change itself happens later on the
	 * UI thread, together with notifyDataSetChanged. Elements are copied into the existing list,
	 * so the list object returned by getData stays the same.
	 */
	public synchronized void updateData(final ArrayList<TopMovingStock> newData, final Constants.MOVER_TYPE moverType) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					arrayTopMovers.clear();
					arrayTopMovers.addAll(newData);
					currentMoverType = moverType;
					notifyDataSetChanged();
				} 
			});
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
}
