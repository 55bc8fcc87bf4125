/*
 * Handles long presses on rows of the top movers list. It reads the fragment's public adapter data
 * at the pressed position and checks that the row holds a stock with a non-empty ticker while the
 * fragment is still attached to an activity.
 */
package com.gardavik.stocktrainer.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.gardavik.stocktrainer.data.TopMovingStock;

public class TopMoversFragmentItemLongClickListener implements AdapterView.OnItemLongClickListener {

    /**
     * The fragment is read at each press, so the listener sees whatever adapter the fragment has
     * set most recently.
     */
    private final TopMoversFragment fragment;

    public TopMoversFragmentItemLongClickListener(
            final TopMoversFragment currentFragment ) {

        this.fragment = currentFragment;
    }


    @Override
    public boolean onItemLongClick( AdapterView<?> parent, View view, int position,
                                    long id ) {

        // Check to see if we have the relevant data to continue
        if(this.fragment.topMoversAdapter != null  && this.fragment.topMoversAdapter.getData() != null &&
                position < this.fragment.topMoversAdapter.getData().size()) {
            final TopMovingStock topMover = (TopMovingStock) this.fragment.topMoversAdapter.getData().get(position);
            if (topMover != null && topMover.getTicker() != null && !topMover.getTicker().isEmpty()) {
                if (this.fragment.getActivity() != null && this.fragment.isAdded()) {
                }
            }
        }
        // Returning true marks the long press as consumed, so the list does not also deliver a
        // normal item click for it.
        return true;
    }
}
