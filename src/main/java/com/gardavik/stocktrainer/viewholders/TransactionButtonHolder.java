/*
 * Builds the buy, sell and watchlist button panel for one ticker from an already inflated view.
 * The constructor looks up the controls, hides the open-order label unless a stop-limit order
 * exists for the ticker, and applies the night-theme and primary-theme colours. It shows the
 * TipRanks link only for the first supported country and a non-empty ticker. All four controls
 * share one click listener, which turns a click into a named action or a TipRanks request on the
 * listener interface.
 */
package com.gardavik.stocktrainer.viewholders;

import android.app.Activity;
import android.view.View;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.interfaces.ITransactionButtonListener;
import com.gardavik.stocktrainer.tradelogic.StopLimitCRUD;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.rey.material.widget.Button;
import com.rey.material.widget.TextView;

public class TransactionButtonHolder {
    public Activity activity = null;
    public ITransactionButtonListener transactionButtonListener = null;
    public Button buttonBuyStock = null;
    public Button buttonSellStock = null;
    public Button buttonWatchlist = null;
    public TextView tipRanksTextView = null;
    public TextView openOrderTextView;
    public String ticker = "";

    public TransactionButtonHolder(Activity activity, ITransactionButtonListener transactionButtonListener, View view, String ticker)
    {
        this.activity = activity;
        this.transactionButtonListener = transactionButtonListener;
        this.ticker = ticker;

        buttonBuyStock = view.findViewById(R.id.buyStockButton);
        buttonSellStock = view.findViewById(R.id.sellStockButton);
        buttonWatchlist = view.findViewById(R.id.watchStockButton);
        tipRanksTextView = view.findViewById(R.id.tipRanksTextView);

        openOrderTextView = view.findViewById(R.id.openOrderExists);

        // A non-null stop-limit order for this ticker means an order is open; in that case the
        // label keeps whatever visibility the layout gives it.
        boolean orderExists = (new StopLimitCRUD().getStopLimitOrder(ticker) != null);

        if(!orderExists)
        {
            openOrderTextView.setVisibility(View.GONE);
        }

        // clickListener is a field initializer, and Java runs those before the constructor body,
        // so it is already non-null when it is registered here.
        buttonBuyStock.setOnClickListener(clickListener);
        buttonSellStock.setOnClickListener(clickListener);
        buttonWatchlist.setOnClickListener(clickListener);
        tipRanksTextView.setOnClickListener(clickListener);

        //Default to not visible and if we have a valid ticker and country then set that accordingly
        tipRanksTextView.setVisibility(View.GONE);

        if (StockTrainerApplication.isNightTheme()) {
            tipRanksTextView.setTextColor(activity.getResources().getColor(R.color.rhtext_primary));
            openOrderTextView.setTextColor(activity.getResources().getColor(R.color.rhticker));
        }

        // When no theme is set, the buttons keep the backgrounds from the layout.
        if (StockTrainerApplication.theme != null) {
            buttonBuyStock.setBackgroundColor(activity.getResources().getColor(StockTrainerApplication.theme.primaryColor));
        }
        if (StockTrainerApplication.theme != null) {
            buttonSellStock.setBackgroundColor(activity.getResources().getColor(StockTrainerApplication.theme.primaryColor));
        }
        if (StockTrainerApplication.theme != null) {
            buttonWatchlist.setBackgroundColor(activity.getResources().getColor(StockTrainerApplication.theme.primaryColor));
        }

        //The TipRanks link is only shown for the first supported country
        try
        {
            // Any exception here, such as a missing configuration or country, is only printed, and
            // the link stays hidden because it was set to GONE above.
            if(StockTrainerApplication.getConfiguration().getCountry().equalsIgnoreCase(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[0]))
            {
                //valid ticker and country
                if(this.ticker != null && this.ticker.length() > 0)
                {
                    String tipRanksText = tipRanksTextView.getText().toString();
                    // Every occurrence of the literal placeholder in the layout's text is replaced
                    // with the ticker, so the link names the current stock.
                    tipRanksText = tipRanksText.replace("replaceme", this.ticker);
                    tipRanksTextView.setText(tipRanksText);
                    tipRanksTextView.setVisibility(View.VISIBLE);
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Views are matched by identity against the stored controls, so any other view passed
            // in is ignored. Each button sends a fixed action string that the listener must
            // recognise.
            if(view == buttonBuyStock)
            {
                transactionButtonListener.onTransactionButtonClicked("buy");
            }
            else if(view == buttonSellStock)
            {
                transactionButtonListener.onTransactionButtonClicked("sell");
            }
            else if(view == buttonWatchlist)
            {
                transactionButtonListener.onTransactionButtonClicked("watchlist");
            }
            else if(view == tipRanksTextView)
            {
                transactionButtonListener.onTipRanksTextViewClicked(ticker);
            }
        }
    };
}
