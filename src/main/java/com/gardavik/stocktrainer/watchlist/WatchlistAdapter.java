/*
 * Binds MyStocksData entries into ListView rows through an ArrayAdapter. The entries live in the
 * adapter's own arrMyStocks list, not in the superclass storage. getView inflates one of two row
 * layouts and caches each row's TextViews in a view holder. It then fills them with the company
 * name, a shortened ticker, the price and a colored gain or loss. updateData refills arrMyStocks
 * on the UI thread and notifies observers, so getCount and getView see the new entries on the next
 * layout pass.
 */
package com.gardavik.stocktrainer.watchlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;

public class WatchlistAdapter extends ArrayAdapter<MyStocksData> {
    /**
     * Read once in the constructor, so a later theme switch only shows up in a newly built
     * adapter.
     */
    public boolean nightTheme = false;
    public Activity activity;
    /**
     * Source for the row count and every row's data; the ArrayAdapter storage filled by add or
     * addAll is not read by getCount or getView here.
     */
    public ArrayList<MyStocksData> arrMyStocks = new ArrayList<>();

    public WatchlistAdapter(Context context, int textViewResourceId, Activity activity) {
        super(context, textViewResourceId);
        this.activity = activity;
        nightTheme = StockTrainerApplication.isNightTheme();
    }

    /**
     * Overridden so the row count follows arrMyStocks instead of the superclass's internal list.
     */
    @Override
    public int getCount() {
        return arrMyStocks.size();
    }

    public ArrayList<MyStocksData> getData() {
        return arrMyStocks;
    }

    /**
     * Resolves a color resource id to a color value through the activity's resources.
     */
    public int getColor(int colorId) {
        return activity.getResources().getColor(colorId);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        WatchlistViewHolder holder;
        // The flavor preference is read again on every getView call.
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        boolean isRetroFlavor = (preferenceStore.getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO);
        ExchangeConfiguration config = StockTrainerApplication.getConfiguration();

        // Without an application configuration, the United States exchange configuration supplies
        // the currency prefix and font.
        if(config == null) {
            config = new ExchangeConfigurationFactory().createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }

        // A new row is built only when there is no recycled view, so the retro or card layout is
        // chosen at inflation time and kept by that row when it is reused.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(!isRetroFlavor) {
                row = inflater.inflate(R.layout.watchlist_list_item_card, null);
            } else {
                row = inflater.inflate(R.layout.watchlist_list_item, null);
            }

            holder = new WatchlistViewHolder();
            holder.tvCompanyName = (TextView) row.findViewById(R.id.nameCompany);
            holder.tvTicker = (TextView) row.findViewById(R.id.tickerSymbol);
            holder.tvCurrentPrice = (TextView) row.findViewById(R.id.currentPrice);
            holder.tvChangeInPrice = (TextView) row.findViewById(R.id.changeInPrice);
            holder.tvChangeInPercent = (TextView) row.findViewById(R.id.changeInPercent);

            // The custom font is applied only when the configuration names an asset path longer
            // than one character. It is set once per inflated row because the holder is reused.
            if(config.getFont()!=null&&config.getFont().length()>1) {
                Typeface typeface = Typeface.createFromAsset(activity.getAssets(), config.getFont());
                holder.tvCurrentPrice.setTypeface(typeface);
                holder.tvCurrentPrice.setTextSize(config.getFontSize());
                holder.tvChangeInPrice.setTypeface(typeface);
                holder.tvChangeInPrice.setTextSize(config.getFontSize());
            }

            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (WatchlistViewHolder) row.getTag();
        }

        int color;
        // For a position outside the list, the row is returned without rebinding, keeping whatever
        // it showed before.
        if (arrMyStocks != null && arrMyStocks.size()>0 && position < arrMyStocks.size()) {
            holder.tvCompanyName.setText(arrMyStocks.get(position).getCompanyName());
            holder.tvCompanyName.setSelected(true);
            String ticker = arrMyStocks.get(position).getTicker();
            String tickerName = ticker;
            // Drops the suffix after the last dot. For example, "RY.TO" has its dot at index 2 and
            // becomes "RY". "AAPL" gives -1 and stays whole, and ".X" gives 0 and also stays
            // whole.
            int hyphenIndex = ticker.lastIndexOf(".");

            if (hyphenIndex > 0 && hyphenIndex < ticker.length()) {
                tickerName = ticker.substring(0, hyphenIndex);
            }

            holder.tvTicker.setText(tickerName);
            // The unshortened ticker, suffix included, stays available from the view through its
            // tag.
            holder.tvTicker.setTag(arrMyStocks.get(position).getTicker());
            if(isRetroFlavor) {
                holder.tvTicker.setTextColor(getColor(R.color.AlternateButtonBar));
            } else {
                holder.tvTicker.setTextColor(getColor(R.color.color_primary_dark));
            }

            holder.tvCurrentPrice.setText(config.getCurrency() + "" + arrMyStocks.get(position).getLastPrice());
            holder.tvChangeInPrice.setText(arrMyStocks.get(position).getGainLoss());
            holder.tvChangeInPercent.setText(arrMyStocks.get(position).getGainLossPercent());

            // A false gain flag selects the loss color (rhloss on the night theme, DarkRed
            // otherwise); true selects rhgain or DarkGreen.
            if (!arrMyStocks.get(position).getGainFlag()) {
                if(nightTheme) {
                    color = getColor(R.color.rhloss);
                } else {
                    color = getColor(R.color.DarkRed);
                }
            } else {
                if(nightTheme) {
                    color = getColor(R.color.rhgain);
                } else {
                    color = getColor(R.color.DarkGreen);
                }
            }

            holder.tvChangeInPercent.setTextColor(color);
            holder.tvChangeInPrice.setTextColor(color);

            // On the night theme this replaces the ticker color set above by flavor, and also
            // recolors the price and company name.
            if(nightTheme) {
                holder.tvTicker.setTextColor(getColor(R.color.rhticker));
                holder.tvCurrentPrice.setTextColor(getColor(R.color.rhtext_primary));
                holder.tvCompanyName.setTextColor(getColor(R.color.rhtext_secondary));
            }
        }

        return row;
    }

    /**
     * The synchronized lock covers only posting the Runnable. The clear and addAll run later on
     * the UI thread, the same thread where getView reads the list. Only exceptions thrown while
     * posting are logged here.
     */
    public synchronized void updateData(final ArrayList<MyStocksData> list) {
        Log.w(getClass().getSimpleName(), "Updating stocks list");
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getStocks(WatchlistAdapter.this).clear();

                    getStocks(WatchlistAdapter.this).addAll(list);
                    notifyDataSetChanged();
                }
            });
        }
        catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Returns the live backing list, not a copy, so callers that modify it change what the adapter
     * shows.
     */
    public static ArrayList getStocks(WatchlistAdapter adapter) {
        return adapter.arrMyStocks;
    }
}
