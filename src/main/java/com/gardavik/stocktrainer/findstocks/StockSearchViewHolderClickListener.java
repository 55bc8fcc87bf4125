/*
 * Reports a tapped result row's view and adapter position.
 */
package com.gardavik.stocktrainer.findstocks;

import android.view.View;

public interface StockSearchViewHolderClickListener {
    void onClick(View view, int position);
}
