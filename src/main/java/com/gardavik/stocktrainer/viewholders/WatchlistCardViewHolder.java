/*
 * RecyclerView holder for one watchlist card. The constructor caches the card's views and
 * registers the holder as the click and long-click listener for the whole card.
 * setupWatchlistCardView binds a stock and the two handler interfaces, and it must run before any
 * click, because the click methods call those handlers. Binding fills the ticker, name, price and
 * change texts, colours the change values red or green from the gain flag, and shows or hides the
 * price panel and buttons according to the material-cards preference. The listeners read the
 * stockData and handler fields when a click happens, so each rebind redirects them to the new
 * stock.
 */
package com.gardavik.stocktrainer.viewholders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.interfaces.IWatchlistCardClickHandler;
import com.gardavik.stocktrainer.interfaces.IWatchlistCardLongClickHandler;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.MaterialCardsSettings;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.rey.material.widget.TextView;

public class WatchlistCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, 
                                                                                    View.OnLongClickListener {
    public Activity activity = null;
    public Context context = null;
    public View thisView = null;
    public MyStocksData stockData = null;
    public TextView companyTicker = null;
    public TextView companyName = null;
    public TextView currentPrice = null;
    public TextView priceChangeValue = null;
    public TextView percentChangeValue = null;
    public TextView removeItem = null;
    public TextView stockQuote = null;
    public PercentRelativeLayout stockInfoPriceLayout = null;

    public IWatchlistCardClickHandler watchlistCardClickHandler = null;
    public IWatchlistCardLongClickHandler watchlistCardLongClickHandler = null;

    /**
     * The stockData given here is only an initial value; setupWatchlistCardView replaces it on
     * each bind.
     */
    public WatchlistCardViewHolder(View itemView, Context context, Activity activity, MyStocksData stockData)
    {
        super(itemView);

        this.context = context;
        this.activity = activity;
        this.stockData = stockData;

        stockInfoPriceLayout = itemView.findViewById(R.id.stockInfoPriceLayout);

        companyTicker = itemView.findViewById(R.id.companyTicker);
        companyName = itemView.findViewById(R.id.companyName);
        currentPrice = itemView.findViewById(R.id.currentPrice);
        priceChangeValue = itemView.findViewById(R.id.priceChangeValue);
        percentChangeValue = itemView.findViewById(R.id.percentChangeValue);
        removeItem = itemView.findViewById(R.id.removeItem);
        stockQuote = itemView.findViewById(R.id.stockQuote);

        thisView = itemView;
        thisView.setOnClickListener(this);
        thisView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // The preference is read again on every click. In minimalist mode the card view is passed
        // along so the handler can act on it; otherwise a tap on the card opens the stock quote,
        // the same as the quote button.
        if(new PreferenceStore(this.activity).getMaterialCardsSetting() == MaterialCardsSettings.MaterialCardType.MINIMALIST)
        {
            watchlistCardClickHandler.onWatchlistCardClicked(stockData, thisView);
        }
        else
        {
            watchlistCardClickHandler.onWatchlistCardStockQuoteButtonClicked(stockData);
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        watchlistCardLongClickHandler.onWatchlistCardLongClicked(stockData);

        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    public void setupWatchlistCardView(MyStocksData stockData, IWatchlistCardClickHandler watchlistCardClickHandler, IWatchlistCardLongClickHandler watchlistCardLongClickHandler)
    {
        // With null data the method returns early, and a recycled holder keeps the previous
        // stock's texts, colours and handlers.
        if(stockData == null)
        {
            return;
        }

        this.stockData = stockData;
        this.watchlistCardClickHandler = watchlistCardClickHandler;
        this.watchlistCardLongClickHandler = watchlistCardLongClickHandler;

        removeItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The field is read through the outer instance when the click happens, so it
                // always uses the stock bound most recently.
                WatchlistCardViewHolder.this.watchlistCardClickHandler.onWatchlistCardRemoveButtonClicked(WatchlistCardViewHolder.this.stockData);
            }
        });

        stockQuote.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                WatchlistCardViewHolder.this.watchlistCardClickHandler.onWatchlistCardStockQuoteButtonClicked(WatchlistCardViewHolder.this.stockData);
            }
        });

        // The flag is the inverse of its name: true means the full card, where the coloured price
        // panel and buttons are shown, and false means minimalist.
        boolean generalMinimalistCardSetting = false;
        if(new PreferenceStore(this.activity).getMaterialCardsSetting() == MaterialCardsSettings.MaterialCardType.MINIMALIST)
        {
            generalMinimalistCardSetting = false;
        }
        else
        {
            generalMinimalistCardSetting = true;
        }

        //Set ticker symbol
        ExchangeConfiguration exchangeConfig = StockTrainerApplication.getConfiguration();
        // If the application has no configuration yet, the United States configuration is used so
        // that the currency and font lookups below still get a value.
        if(exchangeConfig == null)
        {
            exchangeConfig = new ExchangeConfigurationFactory().createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }

        // A font path must be longer than one character to be loaded from assets; otherwise the
        // price views keep their current typeface.
        if(exchangeConfig.getFont() != null && exchangeConfig.getFont().length() > 1)
        {
            Typeface font = Typeface.createFromAsset(this.activity.getAssets(),exchangeConfig.getFont());
            currentPrice.setTypeface(font);
            priceChangeValue.setTypeface(font);
        }

        String ticker = this.stockData.getTicker();

        //Strip any exchange suffix after the last dot
        int index = ticker.lastIndexOf(".");
        // index must be greater than 0, so a ticker with no dot (index -1) or with only a leading
        // dot (index 0) is kept whole. For example, "BARC.L" becomes "BARC", and "A.B.C" becomes
        // "A.B".
        if(index > 0)
        {
            ticker = ticker.substring(0, index);
        }

        companyTicker.setText(ticker);

        //Set company name
        companyName.setText(this.stockData.getCompanyName());
        // Selection is what starts marquee scrolling when the view uses marquee ellipsizing, so a
        // long company name can scroll.
        companyName.setSelected(true);

        //Set current price
        currentPrice.setText(exchangeConfig.getCurrency()+this.stockData.getLastPrice());

        //Set price change value in currency
        priceChangeValue.setText(exchangeConfig.getCurrency()+this.stockData.getGainLoss());

        //Set price change value in %
        percentChangeValue.setText(this.stockData.getGainLossPercent());

        //Set the colours based on price movement
        if(!this.stockData.getGainFlag())
        {
            percentChangeValue.setTextColor(activity.getResources().getColor(R.color.DarkRed));
            priceChangeValue.setTextColor(activity.getResources().getColor(R.color.DarkRed));

            // In full mode the panel background takes the movement colour and the ticker, name and
            // price turn white to contrast with it. Minimalist mode removes the panel and both
            // buttons with GONE, so they take no space.
            if(generalMinimalistCardSetting)
            {
                stockInfoPriceLayout.setVisibility(View.VISIBLE);
                removeItem.setVisibility(View.VISIBLE);
                stockQuote.setVisibility(View.VISIBLE);

                stockInfoPriceLayout.setBackgroundColor(activity.getResources().getColor(R.color.DarkRed));
                companyTicker.setTextColor(activity.getResources().getColor(R.color.White));
                companyName.setTextColor(activity.getResources().getColor(R.color.White));
                currentPrice.setTextColor(activity.getResources().getColor(R.color.White));
            }
            else
            {
                stockInfoPriceLayout.setVisibility(View.GONE);
                removeItem.setVisibility(View.GONE);
                stockQuote.setVisibility(View.GONE);
            }
        }
        else
        {
            percentChangeValue.setTextColor(activity.getResources().getColor(R.color.DarkGreen));
            priceChangeValue.setTextColor(activity.getResources().getColor(R.color.DarkGreen));

            if(generalMinimalistCardSetting)
            {
                stockInfoPriceLayout.setVisibility(View.VISIBLE);
                removeItem.setVisibility(View.VISIBLE);
                stockQuote.setVisibility(View.VISIBLE);

                stockInfoPriceLayout.setBackgroundColor(activity.getResources().getColor(R.color.DarkGreen));
                companyTicker.setTextColor(activity.getResources().getColor(R.color.White));
                companyName.setTextColor(activity.getResources().getColor(R.color.White));
                currentPrice.setTextColor(activity.getResources().getColor(R.color.White));
            }
            else
            {
                stockInfoPriceLayout.setVisibility(View.GONE);
                removeItem.setVisibility(View.GONE);
                stockQuote.setVisibility(View.GONE);
            }
        }
    }
}
