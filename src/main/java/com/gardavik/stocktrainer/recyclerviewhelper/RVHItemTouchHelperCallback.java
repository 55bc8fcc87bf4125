package com.gardavik.stocktrainer.recyclerviewhelper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Connects an RVHAdapter to ItemTouchHelper: long-press drag moves items up and down, and a swipe
 * in an enabled direction dismisses the item. Holders that implement RVHViewHolder are told when
 * they are picked up and let go.
 */
public class RVHItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public final RVHAdapter mAdapter;

    public final boolean isLongPressDragEnabled;

    public final boolean isItemViewSwipeEnabledLeft;

    public final boolean isItemViewSwipeEnabledRight;


    public RVHItemTouchHelperCallback(RVHAdapter adapter, boolean isLongPressDragEnabled,
                                      boolean isItemViewSwipeEnabledLeft,
                                      boolean isItemViewSwipeEnabledRight) {
        mAdapter = adapter;
        this.isLongPressDragEnabled = isLongPressDragEnabled;
        this.isItemViewSwipeEnabledLeft = isItemViewSwipeEnabledLeft;
        this.isItemViewSwipeEnabledRight = isItemViewSwipeEnabledRight;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isLongPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return isItemViewSwipeEnabledLeft || isItemViewSwipeEnabledRight;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Only the enabled swipe directions are offered. Example: (false, true) allows a swipe to
        // the right only.
        int swipeFlags = 0;
        if (isItemViewSwipeEnabledLeft) {
            swipeFlags |= ItemTouchHelper.LEFT;
        }
        if (isItemViewSwipeEnabledRight) {
            swipeFlags |= ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Items of different view types are not swapped.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition(), direction);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // viewHolder is null when the state goes back to idle; clearView reports that case.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof RVHViewHolder) {
            ((RVHViewHolder) viewHolder).onItemSelected(actionState);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof RVHViewHolder) {
            ((RVHViewHolder) viewHolder).onItemClear();
        }
    }
}
