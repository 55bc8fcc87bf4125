/*
 * Shows the watchlist as cards in a RecyclerView, backed by its own stockList. updateData replaces
 * that list and notifies directly, so it has to be called on the UI thread. onCreateViewHolder
 * picks a flat or full card layout from the current card preference. onBindViewHolder hands the
 * item at that position and both click handlers to the view holder, which lays out the card.
 */
package com.gardavik.stocktrainer.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.interfaces.IWatchlistCardClickHandler;
import com.gardavik.stocktrainer.interfaces.IWatchlistCardLongClickHandler;
import com.gardavik.stocktrainer.utils.MaterialCardsSettings;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.viewholders.WatchlistCardViewHolder;

import java.util.ArrayList;

/**
 * Adapter to render watchlist items using a CardView item
 */
public class WatchlistCardAdapter extends RecyclerView.Adapter<WatchlistCardViewHolder> {

	public Context context;
	public Activity activity;
	public ArrayList<MyStocksData> stockList;
	public IWatchlistCardClickHandler watchlistCardClickHandler;
	public IWatchlistCardLongClickHandler watchlistCardLongClickHandler;

	public WatchlistCardAdapter( Context context, Activity activity,
								 IWatchlistCardClickHandler clickHandler,
								 IWatchlistCardLongClickHandler longClickHandler ) {
		super();
		stockList = new ArrayList<>();
		this.context = context;
		this.activity = activity;
		this.watchlistCardClickHandler = clickHandler;
		this.watchlistCardLongClickHandler = longClickHandler;
	}

	/**
	 * Method to return the number of items in the watchlist
	 *
	 * @return number of stock symbols in the watch-list
	 */
	@Override
	public int getItemCount() {
		return stockList.size();
	}

	/**
	 * If updatedStockList is stockList itself, clear empties it before addAll, leaving the
	 * watchlist empty.
	 */
	public void updateData( ArrayList<MyStocksData> updatedStockList ) {
		stockList.clear();
		stockList.addAll( updatedStockList );
		notifyDataSetChanged();
	}

	/**
	 * A position outside the list leaves the holder as it was, without rebinding it.
	 */
	@Override
	public void onBindViewHolder( WatchlistCardViewHolder watchlistCardViewHolder, final int i ) {
		// Sanity check
		if( i >= 0 && i < stockList.size() )
			// Set up the entire card
			watchlistCardViewHolder.setupWatchlistCardView( stockList.get( i ), watchlistCardClickHandler, watchlistCardLongClickHandler );
	}

	@Override
	public WatchlistCardViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType ) {

		View v = null;

		// Read on each holder creation, so a changed card style reaches only holders created
		// afterwards.
		MaterialCardsSettings.MaterialCardType cardType = new PreferenceStore( this.activity ).getMaterialCardsSetting();
		if( cardType == MaterialCardsSettings.MaterialCardType.MINIMALIST )
			v = LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.watchlist_card_flat_item, viewGroup, false );
		else
			v = LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.watchlist_card_item, viewGroup, false );

		// Create a dummy object
		MyStocksData watchlistStockData = new MyStocksData();
		// Sanity check
		if( viewType >= 0 && viewType < stockList.size() )
			watchlistStockData = stockList.get( viewType );

		return new WatchlistCardViewHolder( v, context, activity, watchlistStockData );
	}
}
