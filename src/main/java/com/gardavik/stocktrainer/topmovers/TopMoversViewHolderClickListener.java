package com.gardavik.stocktrainer.topmovers;

import android.view.View;

/**
 * The owner of the rows implements this to get item clicks from TopMoversViewHolderV2.
 */
public interface TopMoversViewHolderClickListener {

    /**
     * Callback function to identify a click on a top movers item
     * @param view is the view on which the click happened
     * @param position is the recycler view list position of the view
     */
    void onClick(View view, int position);

}
