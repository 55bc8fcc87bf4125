/*
 * Draws a two-column grid of label and value cells, two cells per label. Even positions show
 * stockLabels[n/2] left-aligned in normal type. Odd positions show stockData[n/2] in bold,
 * right-aligned, with 10dp padding on the outer side. updateData replaces values and labels
 * together on the UI thread, then redraws.
 */
package com.gardavik.stocktrainer.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;

import java.util.ArrayList;
import java.util.List;

public class StockDataAdapter extends ArrayAdapter<String> {

    public List<String> stockData;
    public String[] stockLabels;
    public Activity context;

    public StockDataAdapter(int layout, Activity context, List<String> stockData, String[] labels) {
        // The superclass gets the application context and no items; getCount is overridden, and
        // rows are inflated through the activity's own inflater.
        super(context.getApplicationContext(), layout);

        // The list is kept by reference and updateData clears and refills it, so the caller's list
        // passed here is modified too.
        this.stockData = stockData;
        this.stockLabels = labels;
        this.context = context;
    }

    @Override
    public int getCount() {
        int length = stockLabels.length;
        // Each label gives a label cell and a value cell: three labels mean six grid cells,
        // positions 0 to 5.
        return length * 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.stock_grid_item, null);
        }

        TextView tvItem = (TextView) convertView;

        // Density converts 10dp into pixels; at a density of 2.0 the padding is 20 pixels.
        float dp = context.getResources().getDisplayMetrics().density;

        // Odd positions hold values, even positions hold labels
        if (position % 2 == 1)
        {
            tvItem.setTypeface(null, Typeface.BOLD);
            tvItem.setGravity(Gravity.RIGHT);
            tvItem.setPadding(0, 0, (int) (dp * 10.0F), 0);
            // An empty data list shows "-" in every value cell. A non-empty list shorter than the
            // labels throws at get when a value cell past its end is drawn.
            if (stockData.size() > 0)
                tvItem.setText(stockData.get(position / 2));
            else
                tvItem.setText("-");
        }
        else
        {
            tvItem.setTypeface(null, Typeface.NORMAL);
            tvItem.setGravity(Gravity.LEFT);
            tvItem.setPadding((int) (dp * 10.0F), 0, 0, 0);
            tvItem.setText(stockLabels[position / 2]);
        }

        return tvItem;
    }

    /**
     * Method to update data in a thread-safe manner. Note synchronized keyword
     *
     * @param data
     * @param labels
     */
    public synchronized void updateData(final List<String> data, final String[] labels) {
        Log.w(getClass().getSimpleName(), "Updating stocks list");

        try {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Copying data before clearing stockData matters when the caller passes the
                    // adapter's own list: clearing first would empty data too and leave no values.
                    List<String> newData = new ArrayList<String>();
                    newData.addAll(data);

                    stockData.clear();
                    stockData.addAll(newData);

                    // New labels are copied into a fresh array sized to match, so the cell count
                    // follows the length of the new labels array.
                    stockLabels = new String[labels.length];
                    for (int k = 0; k < labels.length; k++) {
                        stockLabels[k] = labels[k];
                    }

                    notifyDataSetChanged();
                }
            });
        } catch (Exception exp) {
            String exception = exp.getMessage();
            // Only errors raised while posting to the UI thread reach this block.
            Log.e(getClass().getSimpleName(), exception);
        }
    }
}
