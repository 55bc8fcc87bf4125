/*
 * Holds the views of one watchlist row and turns taps on them into position-based callbacks. The
 * whole row reports clicks and long clicks, and the delete icon reports clicks, all through this
 * object's own onClick and onLongClick. Each callback receives getAdapterPosition(), which can be
 * NO_POSITION, so receivers must check it.
 */
package com.gardavik.stocktrainer.watchlist;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;

public final class WatchlistViewHolderV2 extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public View currentItemView;
    public AppCompatTextView assetNameTextView;
    public AppCompatTextView assetTickerTextView;
    public AppCompatTextView assetPriceTextView;
    public AppCompatTextView assetPriceChangeTextView;
    public AppCompatTextView assetPriceChangePercentTextView;
    public View assetPriceDataView;
    public AppCompatImageView deleteIcon;
    public final WatchlistViewHolderClickListener clickListener;
    public final WatchlistViewHolderLongClickListener longClickListener;
    public final WatchListItemDeleteListener deleteListener;


    public WatchlistViewHolderV2(View itemView, final WatchlistViewHolderClickListener clickListener, final WatchlistViewHolderLongClickListener longClickListener, final WatchListItemDeleteListener deleteListener) {
        super(itemView);
        this.currentItemView = itemView;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.deleteListener = deleteListener;
        // This holder is registered for both the row and, below, the delete icon, so a single
        // onClick serves both and tells them apart by which view was tapped.
        this.currentItemView.setOnClickListener(this);
        this.currentItemView.setOnLongClickListener(this);
        assetNameTextView = currentItemView.findViewById(R.id.assetNameTextView);
        assetTickerTextView = currentItemView.findViewById(R.id.assetTickerTextView);
        assetPriceTextView = currentItemView.findViewById(R.id.assetPriceTextView);
        assetPriceChangeTextView = currentItemView.findViewById(R.id.assetPriceChangeTextView);
        assetPriceChangePercentTextView = currentItemView.findViewById(R.id.assetPriceChangePercentTextView);
        assetPriceDataView = currentItemView.findViewById(R.id.assetPriceData);
        deleteIcon = currentItemView.findViewById(R.id.deleteIcon);
        deleteIcon.setOnClickListener(this);
        // If the layout gives the name marquee ellipsizing, selecting the view lets a long asset
        // name scroll, since a marquee only runs while its view is selected.
        assetNameTextView.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        // A delete-icon tap returns early. If no delete listener is set, it falls through but
        // matches neither branch, so nothing happens.
        if (view == deleteIcon) {
            if (deleteListener != null) {
                deleteListener.onDelete(view, getAdapterPosition());
                return;
            }
        }
        if (view == currentItemView) {
            if (clickListener != null) {
                clickListener.onClick(view, getAdapterPosition());
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press so no ordinary click follows it; with no listener
        // it returns false and the press is handled as usual.
        if (longClickListener != null) {
            longClickListener.onLongClick(view, getAdapterPosition());
            return true;
        }
        return false;
    }
}
