/*
 * Shows news items in a list, using the retro or material item layout according to the stored
 * application flavor. Items come only from arrayNewsItem, which updateData replaces on the UI
 * thread; getCount reads that field rather than the ArrayAdapter's own storage. Each row shows
 * title, source and summary, with the link set but hidden.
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
import com.gardavik.stocktrainer.data.Item;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.viewholders.StockNewsViewHolder;

import java.util.ArrayList;

public class StockNewsAdapter extends ArrayAdapter<Item> {

    /**
     * Holds the caller's list by reference as set by updateData; it is null until the first
     * update.
     */
    public ArrayList<Item> arrayNewsItem;
    public Activity activity;

    public StockNewsAdapter(Context context, int resource, Activity activity) {
        super(context, resource);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // arrayNewsItem starts null; until updateData has run the count is zero.
        return arrayNewsItem == null ? 0 : arrayNewsItem.size();
    }

    public ArrayList<Item> getData(){
    	return this.arrayNewsItem;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        StockNewsViewHolder holder = null;

        // Read from preferences on every getView call, but it only affects which layout is
        // inflated for a new view; recycled views keep their layout.
        boolean isRetroDesign = new PreferenceStore(activity).getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO;

        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(isRetroDesign)
                view = vi.inflate(R.layout.stock_news_item, null);
            else
                view = vi.inflate(R.layout.stock_news_material_item, null);

            // The holder caches the four text views and is stored as the view's tag so recycled
            // views skip findViewById.
            holder = new StockNewsViewHolder();

            holder.tvTitle = (TextView) view.findViewById(R.id.newsTitle);
            holder.tvPublisher = (TextView) view.findViewById(R.id.newsPublisher);
            holder.tvSummary = (TextView) view.findViewById(R.id.newsSummary);
            holder.tvLink = (TextView) view.findViewById(R.id.newsLink);
            view.setTag(holder);
        } else
            holder = (StockNewsViewHolder) view.getTag();

        // Out-of-range or missing data returns the view unbound, so a recycled view keeps its
        // previous text.
        if(arrayNewsItem != null && arrayNewsItem.size() > 0 && position < arrayNewsItem.size()) {

            holder.tvLink.setText(arrayNewsItem.get(position).getLink());
            holder.tvLink.setVisibility(View.GONE); //hiding link field

            holder.tvSummary.setText("Summary: " + arrayNewsItem.get(position).getSummary());
            String publisherText = arrayNewsItem.get(position).getPublisher();
            // A null or empty publisher is shown as "Source: Not Available".
            if (publisherText == null || publisherText.isEmpty()) {
                publisherText = "Not Available";
            }
            holder.tvPublisher.setText("Source: "+publisherText);

            holder.tvTitle.setText(arrayNewsItem.get(position).getTitle());
        }
        return view;
    }
    
    /**
     * Posts storing the caller's list by reference and the refresh to the UI thread, so this can be
     * called from a background thread. runOnUiThread runs immediately when already on the UI
     * thread.
     */
    public synchronized void updateData(final ArrayList<Item> list)
    {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					StockNewsAdapter.this.arrayNewsItem = list;
					StockNewsAdapter.this
							.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

}
