/*
 * Callback for a long press on a portfolio row, given its position.
 */
package com.gardavik.stocktrainer.portfolio;

import android.view.View;

public interface PortfolioViewHolderLongClickListener {
    void onLongClick(View view, int adapterPosition);
}
