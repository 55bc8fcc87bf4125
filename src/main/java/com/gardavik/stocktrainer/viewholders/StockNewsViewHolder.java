/*
 * Plain holder for the title, publisher, summary and link text views of one news row.
 */
package com.gardavik.stocktrainer.viewholders;

import android.widget.TextView;

public class StockNewsViewHolder {

    public TextView tvTitle, tvPublisher, tvSummary, tvLink;
}
