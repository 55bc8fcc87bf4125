package com.gardavik.stocktrainer.vegalayoutmanager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list layout for the RecyclerViews of the *UiV2 screens and the TTG news list. Rows are
 * stacked top to bottom in adapter order and scroll vertically.
 */
public class VegaLayoutManager extends LinearLayoutManager {

    /**
     * The screens build it without a context. LinearLayoutManager keeps no context of its own, so
     * none is passed on.
     */
    public VegaLayoutManager() {
        super(null, RecyclerView.VERTICAL, false);
    }
}
