/*
 * Renders recent transactions as list rows from the adapter's own list, dbTransactionsArray,
 * rather than from the ArrayAdapter's internal storage. getCount sizes the list from
 * dbTransactionsArray and getView fills one row from it. updateData replaces that list's contents
 * on the UI thread and then notifies the list view. The activity supplies resources, preferences
 * and the UI thread, and nightTheme fixes the colour scheme once, when the adapter is constructed.
 */
package com.gardavik.stocktrainer.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.NumberFormatter;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.viewholders.TransactionsViewHolder;

import java.util.ArrayList;

/**
 * This class encapsulates the array adapter and display of recent transactions from the DB.
 */
public class TransactionsAdapter extends ArrayAdapter<TransactionDatabaseModelObject> {

	/**
	 * Source of every row: getCount, getView, getData and getTransactions all read this same list
	 * object, and updateData only changes its contents, never the reference.
	 */
	public ArrayList<TransactionDatabaseModelObject> dbTransactionsArray = new ArrayList<TransactionDatabaseModelObject>();

	public boolean nightTheme = false;

	//Activity used for resources, preferences and the UI thread
	public Activity activity;
	
	/**
	 * Constructor to initialize the recent transactions adapter
	 * @param context
	 * @param textViewResourceId
	 */
	public TransactionsAdapter( Context context, int textViewResourceId, Activity activity ) {
		
		super( context, textViewResourceId );
		this.activity = activity;

		// Read only here, so a theme change after the adapter is built has no effect on its rows
		// until a new adapter is created.
		nightTheme = StockTrainerApplication.isNightTheme();
	}
	
	@Override
	public int getCount() {
		
		// Overridden because the super constructor is given no list; without this the row count
		// would come from the empty ArrayAdapter storage.
		return dbTransactionsArray.size();
	}
	
	/**
	 * Method to return the underlying data structure used
	 * @return ArrayList of TransactionDatabaseModelObject objects holding transactions data from the DB
	 */
	public ArrayList<TransactionDatabaseModelObject> getData() {
		
		// Returns the live list itself, so changes a caller makes to it show in rows only after
		// notifyDataSetChanged.
		return dbTransactionsArray;
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		
		int REQUIRED_COLOR;
		
		double 		pl 					= 0.0;
		double 		tv 					= 0.0;
		long   		count				= 0;
		double 		plpercent			= 0.0;
		boolean 	gainFlag			= false;
		
		View 		thisView 			= null;
		TransactionsViewHolder holder 	= null;

		// Falls back to a United States configuration when the application holds none, so the
		// currency and font calls below have a configuration to read.
		ExchangeConfiguration cfg = StockTrainerApplication.getConfiguration();
		if (cfg == null) {
			ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
			cfg = factory.createConfiguration( ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES );
		}

		boolean materialApp = false;
		// A RETRO flavour sets materialApp, which selects the plain transaction_list_item layout
		// and the AlternateButtonBar ticker colour; every other flavour gets the card layout.
		if (new PreferenceStore(activity).getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO)
		    materialApp = true;
		else
		    materialApp = false;
					
		// Inflate and look up the child views only for a new row; the holder is stored as the view
		// tag so recycled rows skip findViewById.
		if( null == convertView ) {
			// Not recycling, so inflate
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );

			if (!materialApp)
				thisView = vi.inflate(R.layout.transaction_list_item_card, null);
			else
				thisView = vi.inflate(R.layout.transaction_list_item, null);

			holder = new TransactionsViewHolder();
			
			holder.tvTicker 			= (TextView) thisView.findViewById( R.id.tickerSymbol );
			holder.tvTransactionDate 	= (TextView) thisView.findViewById( R.id.transactionDate );
			holder.tvTransactionType 	= (TextView) thisView.findViewById( R.id.transactionType );
			
			holder.tvQuantity 			= (TextView) thisView.findViewById( R.id.quantity );
			holder.tvPricePerShare 		= (TextView) thisView.findViewById( R.id.pricePerShare );
			holder.tvCompanyName 		= (TextView) thisView.findViewById( R.id.nameCompany );
			holder.tvTotalValue 		= (TextView) thisView.findViewById( R.id.totalValue );
			holder.tvGainOrLossValue 	= (TextView) thisView.findViewById( R.id.gainOrLossValue );
			holder.tvGainOrLossPercent 	= (TextView) thisView.findViewById( R.id.gainOrLossPercent );

			// The custom font is applied only when a row is inflated, and only to price, total and
			// gain/loss value, not to the percent; recycled rows keep it.
			if( null != cfg.getFont() && cfg.getFont().length() > 0 ) {
				Typeface tp = Typeface.createFromAsset( this.activity.getResources().getAssets(), cfg.getFont() );

				holder.tvPricePerShare.setTypeface(tp);
				holder.tvPricePerShare.setTextSize(cfg.getFontSize());

				holder.tvTotalValue.setTypeface(tp);
				holder.tvTotalValue.setTextSize(cfg.getFontSize());

				holder.tvGainOrLossValue.setTypeface(tp);
				holder.tvGainOrLossValue.setTextSize(cfg.getFontSize());
			}
			
			thisView.setTag( holder );
		} else {
			// Not null, we can reuse it
			thisView = convertView;
			holder = (TransactionsViewHolder) thisView.getTag();
		}
			
			
		// When position is outside the list, the row is returned unfilled, still showing whatever
		// a recycled view last held.
		if( dbTransactionsArray != null && dbTransactionsArray.size() > 0 && position < dbTransactionsArray.size() ) {
			
			TransactionDatabaseModelObject tdbmo = dbTransactionsArray.get( position );
			
			// Parse the stored values; gain or loss only applies to sell transactions
			try {
				// Each parse runs in order and stops at the first failure, leaving later values at
				// 0; for a sell of quantity "10", buy price "25.0" and gain "50.0", plpercent = 50
				// / (10 * 25) * 100 = 20.
				count = Long.parseLong( tdbmo.getQuantity() );
				tv = Double.parseDouble( tdbmo.getTransactionTotal() );
				double boughtVal = Double.parseDouble( tdbmo.getBuyPrice() );
				if( tdbmo.getType().equalsIgnoreCase( "sell" ) ) {
					gainFlag = tdbmo.getGainFlag();
					pl = Double.parseDouble( tdbmo.getGainOrLossValue() );
					plpercent = pl / ( count * boughtVal ) * 100;
				}
			} catch ( Exception e ) {
				// Catch generic exception
				e.printStackTrace();
			}

			String displayTicker = tdbmo.getTicker();
			// Cuts at the last dot, so "RY.TO" shows "RY"; a ticker with no dot, or only a leading
			// dot, is shown unchanged.
			int firstIndexOfDot = displayTicker.lastIndexOf(".");
			if ((firstIndexOfDot > 0) && (firstIndexOfDot < displayTicker.length()))
				displayTicker = displayTicker.substring(0, firstIndexOfDot);

			holder.tvTicker.setText( displayTicker );
			// Keep the full ticker, including the country suffix, as a tag for the ticker symbol TextView
			holder.tvTicker.setTag(tdbmo.getTicker() );

			
			if( materialApp )
				holder.tvTicker.setTextColor( activity.getResources().getColor( R.color.AlternateButtonBar ) );
			else
				holder.tvTicker.setTextColor( activity.getResources().getColor( R.color.color_primary_dark ) );

			// Night colours replace the ticker colour set just above; the price colour set here is
			// itself replaced further down by REQUIRED_COLOR.
			if (nightTheme) {
			    //Ticker Symbol
				holder.tvTicker.setTextColor( activity.getResources().getColor( R.color.rhticker ) );
				holder.tvTransactionDate.setTextColor( activity.getResources().getColor( R.color.rhtext_primary ) );
                holder.tvTransactionType.setTextColor( activity.getResources().getColor( R.color.rhtext_primary ) );
                holder.tvQuantity.setTextColor( activity.getResources().getColor( R.color.rhtext_primary ) );
                holder.tvPricePerShare.setTextColor( activity.getResources().getColor( R.color.rhtext_primary ) );
                holder.tvCompanyName.setTextColor( activity.getResources().getColor( R.color.rhtext_secondary ) );
            }
			
			holder.tvTransactionDate.setText( tdbmo.getDate() );
				
			// Set transaction type - Buy or Sell
			String type = tdbmo.getType();
			holder.tvTransactionType.setText( type );

			// Set quantity
			holder.tvQuantity.setText( tdbmo.getQuantity() );
			
			// Set price per share
			holder.tvPricePerShare.setText( cfg.getCurrency() + tdbmo.getPricePerShare() );
				
			// Set company name
			holder.tvCompanyName.setText( tdbmo.getCompany() );
			holder.tvCompanyName.setSelected( true );
			
			// Set total value
			holder.tvTotalValue.setText( cfg.getCurrency() + NumberFormatter.adjustForPennyStocks( tv) );
			
			// Red or green follows the stored gain flag, not the sign of pl; non-sell rows clear
			// both gain/loss fields so a recycled sell row shows no stale values.
			if( tdbmo.getType().equalsIgnoreCase( "sell" ) ) {
				// Set P&L % gain or loss
				holder.tvGainOrLossPercent.setText( NumberFormatter.adjustForPennyStocks( plpercent ) + "%" );
				// Set P&L value gain or loss
				holder.tvGainOrLossValue.setText( cfg.getCurrency() + NumberFormatter.adjustForPennyStocks( pl ) );
				if( !gainFlag )
					REQUIRED_COLOR = nightTheme ? R.color.rhloss : R.color.DarkRed;
				else
					REQUIRED_COLOR = nightTheme ? R.color.rhgain : R.color.DarkGreen;
			} else {
				holder.tvGainOrLossPercent.setText( "" );
				holder.tvGainOrLossValue.setText( "" );
				REQUIRED_COLOR = nightTheme ? R.color.rhtext_primary : R.color.ListTextNormal;
			}
			// One colour is applied to all four figures, so on a sell row total and price share
			// the gain or loss colour.
			holder.tvGainOrLossPercent.setTextColor( activity.getResources().getColor( REQUIRED_COLOR ) );
			holder.tvGainOrLossValue.setTextColor( activity.getResources().getColor( REQUIRED_COLOR ) );
			holder.tvTotalValue.setTextColor( activity.getResources().getColor( REQUIRED_COLOR ) );
			holder.tvPricePerShare.setTextColor( activity.getResources().getColor( REQUIRED_COLOR ) );
		}
		
		return thisView;
	}
	
	/**
	 * Replaces the data held in this adapter on the UI thread.
	 *
	 * @param updatedTransactions
	 */
	public synchronized void updateData( final ArrayList<TransactionDatabaseModelObject> updatedTransactions ) {
		// synchronized only covers posting the Runnable; the clear and refill happen later on the
		// UI thread, in the same Runnable, so getView never sees a half-filled list.
		Log.w( getClass().getSimpleName(), "Updating stocks list" );

		try {
			activity.runOnUiThread( new Runnable() {
				@Override
				public void run() {
					// Contents are copied into the existing list, so the caller's list object is
					// not kept by the adapter.
					getTransactions( TransactionsAdapter.this ).clear();
					getTransactions( TransactionsAdapter.this ).addAll( updatedTransactions );
					notifyDataSetChanged();
				}
			});
		} catch( Exception e ) {
			Log.e( getClass().getSimpleName(), e.getMessage() );
		}
	}

	/**
	 * Static accessor that returns the adapter's live list itself, untyped.
	 */
	public static ArrayList getTransactions( TransactionsAdapter transactionsAdapter ) {
		return transactionsAdapter.dbTransactionsArray;
	}
}
