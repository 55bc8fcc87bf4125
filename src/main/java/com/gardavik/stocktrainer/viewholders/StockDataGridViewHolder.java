/*
 * Keeps the stock data grid found once in a row view, so later binds can reuse the reference
 * without looking it up again.
 */
package com.gardavik.stocktrainer.viewholders;

import android.view.View;
import android.widget.GridView;

import com.gardavik.stocktrainer.R;

public class StockDataGridViewHolder {

    public GridView stockDataGrid;

    public StockDataGridViewHolder(View convertView){
        this.stockDataGrid = (GridView) convertView.findViewById(R.id.stock_data_grid);
    }

}
