/*
 * Callback carrying a clicked row's view and its adapter position.
 */
package com.gardavik.stocktrainer.stockpicks;

import android.view.View;

public interface StockPicksViewHolderClickListener {

    void onClick(View view, int position);

}
