/*
 * Feeds a list view with rows of insider trades taken from the adapter's own list. getView
 * inflates a card or plain row layout depending on the stored application flavor and caches the
 * row's text views in a holder. It then fills them from the trade at that position, colouring the
 * type label by option, sale or other and switching to night-theme colours when needed. updateData
 * copies the incoming list and swaps it into the adapter's list on the UI thread before requesting
 * a redraw, so it can be called from a worker thread.
 */
package com.gardavik.stocktrainer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.InsiderTrade;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.viewholders.InsiderTradesViewHolder;

import java.util.ArrayList;

public class InsiderTradesListAdapter extends ArrayAdapter<InsiderTrade> {
    /**
     * Every row reads from this list, and getData returns this same instance, so anything a caller
     * does to that reference changes what the rows draw.
     */
    public ArrayList<InsiderTrade> arrInsiderTrades = new ArrayList<InsiderTrade>();
    public Activity activity;
    /**
     * Read once at construction, so a theme change afterwards only shows in a newly created
     * adapter.
     */
    public boolean nightTheme;

    //Constructor
    public InsiderTradesListAdapter(Context context, int textViewResourceId, Activity activity) {
        super(context, textViewResourceId);
        this.activity = activity;
        nightTheme = StockTrainerApplication.isNightTheme();
    }

    @Override
    public int getCount() {
        // The count comes only from arrInsiderTrades, never from items held by the ArrayAdapter
        // superclass, which this constructor gives none.
        return this.arrInsiderTrades.size();
    }

    public ArrayList<InsiderTrade> getData() {
        return this.arrInsiderTrades;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        InsiderTradesViewHolder viewHolder;

        // The flavor is read from preferences on every call, but it only affects rows inflated in
        // this call; a recycled row keeps the layout chosen when it was first inflated.
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        ApplicationFlavor.FlavorType applicationFlavor = preferenceStore.getApplicationFlavor();
        boolean isRetro = (applicationFlavor == ApplicationFlavor.FlavorType.RETRO);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (!isRetro)
                row = inflater.inflate(R.layout.insider_trade_list_item_card, null);
            else
                row = inflater.inflate(R.layout.insider_trade_list_item, null);

            viewHolder = new InsiderTradesViewHolder();

            viewHolder.tvSymbol = row.findViewById(R.id.itSymbol);

            // This flavor-based symbol colour is set only when the row is inflated; with
            // nightTheme on it is overwritten during binding below.
            if (isRetro)
                viewHolder.tvSymbol.setTextColor(activity.getResources().getColor(R.color.AlternateButtonBar));
            else
                viewHolder.tvSymbol.setTextColor(activity.getResources().getColor(R.color.color_primary_dark));

            viewHolder.tvCompanyName = row.findViewById(R.id.itCompany);
            viewHolder.tvType = row.findViewById(R.id.itType);
            viewHolder.tvQuantity = row.findViewById(R.id.itQuantity);
            viewHolder.tvPrice = row.findViewById(R.id.itPrice);
            viewHolder.tvInsider = row.findViewById(R.id.itInsider);
            // A TextView must be selected for marquee scrolling to run, so this lets long insider
            // details scroll if the layout uses marquee ellipsizing.
            viewHolder.tvInsider.setSelected(true);
            viewHolder.tvValue = row.findViewById(R.id.itValue);
            viewHolder.tvTime = row.findViewById(R.id.itTime);

            row.setTag(viewHolder);
        } else {
            viewHolder = (InsiderTradesViewHolder) row.getTag();
        }

        // A position outside the list skips binding entirely, and a recycled row then keeps
        // whatever trade it showed before.
        if (arrInsiderTrades != null && arrInsiderTrades.size() > 0 && position < arrInsiderTrades.size()) {

            viewHolder.tvSymbol.setText(arrInsiderTrades.get(position).getTickerSymbol());

            viewHolder.tvCompanyName.setText(arrInsiderTrades.get(position).getCompanyName());

            String type = arrInsiderTrades.get(position).getType();
            String tradeType = type;
            // Option is tested before Sale, so a type containing both words shows as "Opt".
            // Examples: "Option Exercise" becomes gold "Opt", a type containing "Sale" becomes red
            // "Sell", and any other type keeps its own text in green. A null type throws on
            // contains.
            int qualitativeColourId = (nightTheme) ? R.color.rhgain : R.color.DarkGreen;
            if (type.contains("Option")) {
                qualitativeColourId = (nightTheme) ? R.color.rhdark_gold : R.color.DarkGoldenrod;
                tradeType = "Opt";
            }
            else if (type.contains("Sale")) {
                qualitativeColourId = (nightTheme) ? R.color.rhloss : R.color.DarkRed;
                tradeType = "Sell";
            }

            viewHolder.tvType.setTextColor(activity.getResources().getColor(qualitativeColourId));
            viewHolder.tvType.setText(tradeType);

            viewHolder.tvQuantity.setText(arrInsiderTrades.get(position).getQuantity());

            viewHolder.tvPrice.setText(arrInsiderTrades.get(position).getPricePerShare());

            viewHolder.tvInsider.setText(arrInsiderTrades.get(position).getInsiderDetails());

            viewHolder.tvValue.setText(arrInsiderTrades.get(position).getTradeValue());

            viewHolder.tvTime.setText(arrInsiderTrades.get(position).getTimeTradeClearedToday());

            if (nightTheme) {
                viewHolder.tvSymbol.setTextColor(activity.getResources().getColor(R.color.rhticker));
                viewHolder.tvCompanyName.setTextColor(activity.getResources().getColor(R.color.rhtext_primary));
                viewHolder.tvQuantity.setTextColor(activity.getResources().getColor(R.color.rhtext_primary));
                viewHolder.tvPrice.setTextColor(activity.getResources().getColor(R.color.rhtext_primary));
                viewHolder.tvValue.setTextColor(activity.getResources().getColor(R.color.rhtext_primary));
                viewHolder.tvTime.setTextColor(activity.getResources().getColor(R.color.rhtext_primary));
                viewHolder.tvInsider.setTextColor(activity.getResources().getColor(R.color.rhtext_secondary));
            }
        }

        return row;
    }

    /**
     * Method to update data in a thread-safe manner. Note synchronized keyword
     * @param arrInsiderTrades
     */
    public synchronized void updateData(ArrayList<InsiderTrade> arrInsiderTrades) {
        // The caller's items are copied into the adapter's own list, so later changes to the
        // caller's list do not reach the adapter. A null argument throws from the copy before any
        // redraw is posted.
        Log.w("InsiderTradesAdapter", "Updating insider trades list");

        final ArrayList<InsiderTrade> newTrades = new ArrayList<InsiderTrade>(arrInsiderTrades);
        try {
            // The list changes and the redraw both run on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing and refilling the same list, instead of replacing it, keeps the
                    // reference handed out by getData pointing at the current trades.
                    InsiderTradesListAdapter.this.arrInsiderTrades.clear();
                    InsiderTradesListAdapter.this.arrInsiderTrades.addAll(newTrades);
                    notifyDataSetChanged();
                }
            });
        } catch (Exception exp) {
            // Only failures while posting the Runnable land here; an exception inside run happens
            // later on the UI thread and is not caught by this block.
            String exception = exp.getMessage();
            Log.e("InsiderTradesAdapter", exception);
        }
    }
}
