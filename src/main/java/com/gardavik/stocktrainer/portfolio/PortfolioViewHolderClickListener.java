/*
 * Callback for a tap on a portfolio row, given its adapter position.
 */
package com.gardavik.stocktrainer.portfolio;

import android.view.View;

public interface PortfolioViewHolderClickListener {
    void onClick(View view, int adapterPosition);
}
