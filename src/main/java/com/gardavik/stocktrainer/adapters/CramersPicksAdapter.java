/*
 * Shows a list of stock picks, each row giving the company name, ticker, price and an image for
 * the recommendation. The list is handed in at construction and used directly, with no method here
 * to replace it. Each new row's layout and company name colour depend on the application flavor.
 * At bind time, the recommendation text chooses the image and, in night theme, the company name
 * colour, while the ticker and price colours depend on the night theme captured at construction.
 */
package com.gardavik.stocktrainer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockPicks;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.viewholders.CramersPicksViewHolder;

import java.util.ArrayList;

/**
 * Cramer's picks list adapter.
 *
 */
public class CramersPicksAdapter extends ArrayAdapter<StockPicks>
{
	
	/**
	 * Holds the list of StockPicks objects.
	 */
	public ArrayList<StockPicks> arrayStockPicks;

    /**
     * Stores the night mode theme set by the user.
     */
    public boolean nightTheme;

    /**
     * Parent activity
     */
    public Activity activity;

	/**
	 * Initializes the adapter.
	 *
	 * @param context Context required by the superclass.
	 * @param textViewResourceId Resource ID required by the superclass.
	 * @param stockPicksList List of stock suggestions.
	 * @param activity Parent activity.
	 */
	public CramersPicksAdapter(final Context context, final int textViewResourceId,
			final ArrayList<StockPicks> stockPicksList, final Activity activity)
	{
		// The superclass gets no items, so rows come only from arrayStockPicks, which getCount and
		// getView read directly.
		super(context, textViewResourceId);
		// The caller's list is kept as given, so later changes the caller makes to it show up
		// after the adapter is notified.
		this.arrayStockPicks = stockPicksList;
		
        this.activity = activity;
        
        // Night theme is captured once here and used for the ticker and price colours, while the
        // recommendation colours below query the application on every bind.
        nightTheme = StockTrainerApplication.isNightTheme();
	}

    /**
     * Get the size of the arrays
     */
    @Override
    public int getCount()
    {
        // The row count follows the list passed to the constructor.
        return arrayStockPicks.size();
    }

    /**
     * Return the dataset in an array.
     *
     * @return The ArrayList of data.
     */
    public ArrayList<StockPicks> getData()
    {
        return arrayStockPicks;
    }

    /**
     * Builds or reuses a pick row, then fills its text, image and colours from arrayStockPicks at
     * the given position.
     */
    @Override
    @SuppressLint("InflateParams")
	public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        View finalConvertView = convertView;
        
        // The flavor is read from preferences on every call, but it only chooses the layout and
        // base name colour when a new row is inflated.
        PreferenceStore pStore = new PreferenceStore(activity);
        ApplicationFlavor.FlavorType applicationFlavor = pStore.getApplicationFlavor();
        boolean retroMode = (applicationFlavor == ApplicationFlavor.FlavorType.RETRO)? true : false;
        
        CramersPicksViewHolder rowHolder;
        if(finalConvertView == null)
        {
            final LayoutInflater cramerInflater = (android.view.LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            // Retro mode uses the plain list item layout, and every other flavor uses the card
            // layout.
            if (retroMode)
            {
                finalConvertView = cramerInflater.inflate(R.layout.stock_pick_list_item, null);
            }
            else
            {
            	finalConvertView = cramerInflater.inflate(R.layout.stock_pick_list_item_card, null);
            }

            rowHolder = new CramersPicksViewHolder();
            rowHolder.tvCompanyName = finalConvertView.findViewById(R.id.compName);
            rowHolder.tvTickerSymbol = finalConvertView.findViewById(R.id.tickerSymbol);
            rowHolder.tvPrice = finalConvertView.findViewById(R.id.stockPrice);
            rowHolder.imgRecommendationImage =
                    finalConvertView.findViewById(R.id.imageRecommendation);
            
            if (!retroMode)
            {
            	rowHolder.tvCompanyName.setTextColor(activity.getResources().getColor(R.color.color_primary_dark));
            }
            else
            {
            	rowHolder.tvCompanyName.setTextColor(activity.getResources().getColor(R.color.AlternateButtonBar));
            }

            // The holder is kept in the view's tag so that recycled rows skip the findViewById
            // lookups.
            finalConvertView.setTag(rowHolder);
        }
        else
        {
        	rowHolder = (CramersPicksViewHolder) finalConvertView.getTag();
        }

        // When the position is past the end of the list, the row keeps its previous contents
        // instead of throwing.
        if (arrayStockPicks != null && arrayStockPicks.size() > 0 && position < arrayStockPicks.size())
        {
        	Drawable imgRecommendation = null;
        	String recommendation;
        	
            rowHolder.tvCompanyName.setText(arrayStockPicks.get(position).getCompanyName());
            rowHolder.tvTickerSymbol.setText(arrayStockPicks.get(position).getTicker());
            recommendation = arrayStockPicks.get(position).getRecommendation();

            // Recommendations are matched case-insensitively against five words. In night theme,
            // "Buy" and "Positive" colour the name as a gain, "Sell" and "Negative" as a loss, and
            // "Neutral" in gold.
            if (recommendation.equalsIgnoreCase("Buy")) 
            {
                imgRecommendation =
                        ContextCompat.getDrawable(activity, R.drawable.img_buy);

                if (StockTrainerApplication.isNightTheme())
                {
                	rowHolder.tvCompanyName.setTextColor(activity.getResources().getColor(R.color.rhgain));
                }
            } 
            else if (recommendation.equalsIgnoreCase("Positive")) 
            {
                imgRecommendation =
                        ContextCompat.getDrawable(activity, R.drawable.img_positive);

                if (StockTrainerApplication.isNightTheme())
                {
                	rowHolder.tvCompanyName.setTextColor(activity.getResources().getColor(R.color.rhgain));
                }
            } 
            else if (recommendation.equalsIgnoreCase("Sell")) 
            {
                imgRecommendation =
                        ContextCompat.getDrawable(activity, R.drawable.img_sell);

                if (StockTrainerApplication.isNightTheme())
                {
                	rowHolder.tvCompanyName.setTextColor(activity.getResources().getColor(R.color.rhloss));
                }
            } 
            else if (recommendation.equalsIgnoreCase("Negative")) 
            {
                imgRecommendation =
                        ContextCompat.getDrawable(activity, R.drawable.img_negative);

                if (StockTrainerApplication.isNightTheme())
                {
                	rowHolder.tvCompanyName.setTextColor(activity.getResources().getColor(R.color.rhloss));
                }
            } 
            else if (recommendation.equalsIgnoreCase("Neutral")) 
            {
                imgRecommendation =
                        ContextCompat.getDrawable(activity, R.drawable.img_neutral);

                if (StockTrainerApplication.isNightTheme())
                {
                	rowHolder.tvCompanyName.setTextColor(activity.getResources().getColor(R.color.rhgold));
                }
            }

            // For any other recommendation the drawable stays null, so the row's image is cleared
            // instead of keeping the previous row's icon.
            rowHolder.imgRecommendationImage.setImageDrawable(imgRecommendation);
            rowHolder.tvPrice.setText(arrayStockPicks.get(position).getPrice());

            // These colours are reapplied on every bind, so recycled rows keep the night theme's
            // ticker and price colours.
            if (nightTheme)
            {
            	rowHolder.tvTickerSymbol.setTextColor(activity.getResources().getColor(R.color.rhticker));
            	rowHolder.tvPrice.setTextColor(activity.getResources().getColor(R.color.rhtext_primary));
            }
        }

        return finalConvertView;
    }
}
