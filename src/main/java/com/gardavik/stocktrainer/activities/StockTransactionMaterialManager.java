/*
 * Builds the buy or sell dialog for one stock, keeps its estimate and share-limit fields current
 * as the user types, and on confirmation either executes a market order through TransactionEngine
 * or stores a limit or stop order through StopLimitCRUD. showTransactionDialog records the
 * direction in isBuy, createDialog builds the dialog and wires its positive button to buyStocks or
 * sellStocks, and setupDialog binds the layout's views into fields and attaches the spinner and
 * text listeners. The spinner listener writes the chosen position into transactionEngineOrderType,
 * which the trade and validation methods later read to choose their branch. setupDialog must run
 * before the positive button is pressed, because the trade methods read the shares and price
 * fields it binds. Each successful trade also updates the cached portfolio value, may use up one
 * allowed trade, may be recorded in the cloud, and is reported to analytics.
 */
package com.gardavik.stocktrainer.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.couchdb.CloudManager;
import com.gardavik.stocktrainer.data.StockDataCache;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.monetization.TradeMonetizer;
import com.gardavik.stocktrainer.tradelogic.StopLimitCRUD;
import com.gardavik.stocktrainer.tradelogic.TransactionEngine;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.rey.material.widget.EditText;

/**
 * Builds and handles the Material Dialogs based buy and sell dialogs for a stock.
 *
 * Market orders are executed through {@link TransactionEngine}; limit and stop
 * orders are stored through {@link StopLimitCRUD}.
 */
public class StockTransactionMaterialManager {

    public Activity activity;
    public TransactionEngine transactionEngine;
    public StockQuoteData stockData;
    public StockTrainerApplication theApp;
    public String transactionDate;
    public String transactionTime;
    /**
     * Set by showTransactionDialog and read by updateMaxSharesBuyableSellable and
     * updateStopLimitUi to choose texts; setupDialog and its listeners use their own buyDialog
     * parameter instead.
     */
    public boolean isBuy;
    /**
     * Filled in setupDialog from the engine's capacity at the last price, and shown again whenever
     * the spinner returns to the market order.
     */
    public String maxSharesBuyable;
    /**
     * Filled in setupDialog with the engine's count of shares owned for this ticker, and shown
     * again when the spinner returns to the market order on a sell dialog.
     */
    public String maxSharesSellable;
    /**
     * Holds the raw spinner position (see the listener in setupDialog), so TransactionEngine's
     * order constants are compared here against positions 0, 1 and 2; it starts as a market order.
     */
    public int transactionEngineOrderType = TransactionEngine.ORDER_MARKET;
    public ArrayAdapter<String> orderTypeaAdapter;
    /**
     * These view fields are null until setupDialog binds them from the dialog's custom view, and
     * each new dialog rebinds them.
     */
    public TextView tvMaximumShares;
    public TextView tvDesiredPriceLabel;
    public TextView tvTotalPriceLabel;
    public TextView tvTransactionPrice;
    public TextView tvTransactionNotes;
    public EditText edNumberOfShares;
    public EditText edDesiredPriceValue;
    /**
     * Chosen by theme in setupDialog and reapplied by both text watchers each time the text
     * changes.
     */
    public int colorResIdForEditText;

    /**
     * Only stores its arguments. No dialog exists until showTransactionDialog runs, and the date
     * and time strings are used only in the cloud records written after a market trade.
     */
    public StockTransactionMaterialManager(Activity activity,
                                           TransactionEngine transactionEngine,
                                           StockQuoteData stockData,
                                           StockTrainerApplication theApp,
                                           String transactionDate,
                                           String transactionTime) {
        this.activity = activity;
        this.transactionEngine = transactionEngine;
        this.stockData = stockData;
        this.theApp = theApp;
        this.transactionDate = transactionDate;
        this.transactionTime = transactionTime;
    }

    /**
     * Executes a purchase order using the currently selected order type.
     */
    private void buyStocks() {
        // With no exchange configuration the purchase is abandoned silently, without an error
        // dialog.
        ExchangeConfiguration configFile = StockTrainerApplication.getConfiguration();
        if (configFile == null) {
            return;
        }
        // The country code is used only when a limit or stop order is stored.
        String countryCode = configFile.getCountry();
        // Any non-market order is validated and stored for later, and no shares are bought now.
        // This branch always returns before the market-order code below.
        if (transactionEngineOrderType != TransactionEngine.ORDER_MARKET) {
            String validationError = validateLimitBuyTransaction();
            // Validation returns the empty string when the input passes; any other text is the
            // message shown in the else branch.
            if (validationError == null || validationError.isEmpty()) {
                // The trade allowance is checked only after validation passes, so bad input is
                // reported first. When no trades are left, that method has already shown its own
                // dialog and the order is not stored.
                if (showTradeLimitDialogIfApplicable()) {
                    return;
                }
                StopLimitCRUD crud = new StopLimitCRUD();
                // Both parses repeat ones that validateLimitBuyTransaction has just completed on
                // the same text, so they work on input that already parsed. Boolean.TRUE marks the
                // stored order as a buy.
                crud.addStopLimitOrder(stockData.getCompanyName(), stockData.getTickerSymbol(), Boolean.TRUE,
                        transactionEngineOrderType,
                        Double.parseDouble(edDesiredPriceValue.getText().toString()),
                        Long.parseLong(edNumberOfShares.getText().toString()), countryCode);
                // One allowed trade is used up when the order is stored, not when it later
                // executes.
                if (Constants.ENABLE_TRADE_MONETIZATION) {
                    TradeMonetizer.decrementTradesAllowed();
                }
                AnalyticsTracker.sendEventToAnalytics(activity, "trade_event",
                        "stock_limit_buy", "LimitBuy", null);
            } else {
                new MaterialDialog.Builder(activity)
                        .title(R.string.sell_stop_limit_error_title)
                        .content(validationError)
                        .positiveText(R.string.ok_button)
                        .show();
            }
            return;
        }
        // These string checks catch a missing price and two spellings of zero before any parsing.
        // Other zero forms such as "0" are caught by the numeric check below.
        if (stockData.getLastPrice() == null
                || stockData.getLastPrice().equalsIgnoreCase("00.00")
                || stockData.getLastPrice().equalsIgnoreCase("0.00")) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.error_title_buy_stock)
                    .content(R.string.error_unable_to_get_price)
                    .positiveText(R.string.dismiss_text)
                    .show();
            return;
        }
        // The allowance is checked before the price is parsed, so a user with no trades left sees
        // the trade-limit dialog even when the price string cannot be parsed.
        if (showTradeLimitDialogIfApplicable()) {
            return;
        }
        try {
            // Both a non-positive price and an unparsable one end with the same "unable to get
            // price" dialog.
            double tmpLastPrice = Double.parseDouble(stockData.getLastPrice());
            if (tmpLastPrice <= 0) {
                new MaterialDialog.Builder(activity)
                        .title(R.string.error_title_buy_stock)
                        .content(R.string.error_unable_to_get_price)
                        .positiveText(R.string.dismiss_text)
                        .show();
                return;
            }
        } catch (Exception e) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.error_title_buy_stock)
                    .content(R.string.error_unable_to_get_price)
                    .positiveText(R.string.dismiss_text)
                    .show();
            return;
        }
        // The share count stays a string because the engine's buyStocks takes it as text.
        String numberOfSharesTmp = "" + edNumberOfShares.getText();
        // The capacity is what the engine says the balance can buy at the last price; it is parsed
        // below.
        String maxShares = transactionEngine.getMaximumSharesCapacity(stockData.getLastPrice());
        if (numberOfSharesTmp == null || numberOfSharesTmp.length() < 1) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.error_title_buy_stock)
                    .content(R.string.error_cannot_buy_zero_shares)
                    .positiveText(R.string.dismiss_text)
                    .show();
            return;
        }
        // A parse failure leaves the value at 0. If the entry is "abc", quantity stays 0 and the
        // zero-shares message appears. If maxShares cannot be parsed, maximum stays 0, so any
        // positive quantity gets the capacity message.
        long quantity = 0;
        long maximum = 0;
        try {
            quantity = Long.parseLong(numberOfSharesTmp);
            maximum = Long.parseLong(maxShares);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (quantity <= 0) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.error_title_buy_stock)
                    .content(R.string.error_cannot_buy_zero_shares)
                    .positiveText(R.string.dismiss_text)
                    .show();
            return;
        } else if (maximum < quantity) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.error_title_buy_stock)
                    .content(R.string.error_cannot_buy_more_than_capacity)
                    .positiveText(R.string.dismiss_text)
                    .show();
            return;
        }
        boolean transactionSucceeded = false;
        // A null result means the engine did not record the purchase; the third argument is passed
        // as 0.
        TransactionDatabaseModelObject transaction =
                transactionEngine.buyStocks(stockData, numberOfSharesTmp, 0);
        transactionSucceeded = (transaction != null);
        if (!transactionSucceeded) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.error_title_buy_stock)
                    .content(R.string.error_stock_transaction_failed)
                    .positiveText(R.string.dismiss_text)
                    .show();
            return;
        }
        PreferenceStore prefStore = new PreferenceStore(this.theApp);
        StockDataCache cache = StockDataCache.getCache();

        // Here the allowance is used up only after the engine has returned a transaction.
        if (Constants.ENABLE_TRADE_MONETIZATION) {
            TradeMonetizer.decrementTradesAllowed();
        }
        // Portfolio value is the cached value plus the cost of the new shares at the last price.
        // With a cached value of 1000, 10 shares at 25.50 give 1255.0, which is written back to
        // the cache.
        int numberOfShares = Integer.parseInt(numberOfSharesTmp);
        double stockCost = Double.parseDouble(stockData.getLastPrice());
        double stocksOwned = Double.parseDouble(cache.getPortfolioValue());
        stocksOwned = stocksOwned + (numberOfShares * stockCost);
        cache.setPortfolioValue(String.valueOf(stocksOwned));
        double balance = Double.parseDouble(transactionEngine.getBalance());
        // Net worth adds the balance, read after the engine call, to the updated portfolio value.
        // That sum is what the cloud records receive.
        double netPortfolioWorth = balance + stocksOwned;
        String country = prefStore.getStockExchangeCountry();
        // All whitespace is removed from the country before it is sent, so "United States" becomes
        // "UnitedStates".
        country = country.replaceAll("\\s", "");
        // Cloud records are written only when sync is enabled and the device is online. An offline
        // trade is not queued for a later upload here.
        if (Constants.ENABLE_CLOUD_DATA_SYNC) {
            if (NetworkUtils.isOnline(activity)) {
                CloudManager.recordPortfolioInCloud(prefStore.getEmail(), country,
                        netPortfolioWorth, transactionDate, transactionTime, activity, this.theApp);
                CloudManager.recordTransactionInCloud(transaction, prefStore.getEmail(), country,
                        netPortfolioWorth, transactionDate, transactionTime, activity);
            }
        }
        // The cache is cleared only after the cloud calls above have used the updated values.
        cache.clearCache();
        AnalyticsTracker.sendEventToAnalytics(activity, "trade_event", "stock_buy",
                stockData.getTickerSymbol(), (long) numberOfShares);
    }

    /**
     * The custom view layout is chosen by theme, so both layouts must provide every view id that
     * setupDialog looks up.
     */
    private MaterialDialog createDialog(boolean buyDialog) {
        final int rsrcID;
        if (StockTrainerApplication.isNightTheme()) {
            rsrcID = R.layout.stock_transaction_material_dark;
        } else {
            rsrcID = R.layout.stock_transaction_material;
        }
        // Both dialogs share a title and layout. Only the positive button's label and the trade
        // method it calls differ.
        MaterialDialog dlg = buyDialog ?
                new MaterialDialog.Builder(this.activity)
                        .title(this.activity.getResources().getString(R.string.place_order))
                        .customView(rsrcID, true)
                        .positiveText(this.activity.getResources().getString(R.string.buyStock))
                        .negativeText(android.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // The trade method runs first and the dialog is dismissed once it
                                // returns, whether the trade succeeded or not. Any error dialog it
                                // opens is a separate dialog, and the user has to reopen the order
                                // dialog to try again.
                                buyStocks();
                                dialog.dismiss();
                            }
                        })
                        .build() :
                new MaterialDialog.Builder(this.activity)
                        .title(this.activity.getResources().getString(R.string.place_order))
                        .customView(rsrcID, true)
                        .positiveText(this.activity.getResources().getString(R.string.sellStock))
                        .negativeText(android.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                sellStocks();
                                dialog.dismiss();
                            }
                        })
                        .build();
        return dlg;
    }

    /**
     * Computes how many shares the current balance buys at the desired price.
     *
     * @return the number of shares, or an empty string if it cannot be computed
     */
    private String getMaxSharesBuyableStopLimit() {
        String answer = "";
        try {
            Double costPositionPrice;
            Double balance = Double.parseDouble(transactionEngine.getBalance());
            costPositionPrice = Double.parseDouble(edDesiredPriceValue.getText().toString());
            // The int cast truncates. With a balance of 1000 and a desired price of 30, 33.33
            // becomes "33". An empty or non-numeric price makes the parse throw, and the method
            // returns "".
            return String.valueOf((int) (balance / costPositionPrice));
        } catch (Exception e) {
            return answer;
        }
    }

    /**
     * Sells shares the way buyStocks buys them. A limit or stop sell is validated and stored for
     * later. A market sell is checked against the shares owned and then executed, and the
     * portfolio value is lowered by the proceeds.
     */
    private void sellStocks() {
        ExchangeConfiguration configFile = StockTrainerApplication.getConfiguration();
        if (configFile == null) {
            return;
        }
        String countryCode = configFile.getCountry();
        if (transactionEngineOrderType != TransactionEngine.ORDER_MARKET) {
            // This validation also checks the requested quantity against the shares owned, which
            // the buy validation has no counterpart for.
            String validationError = validateStopLimitSellTransaction();
            if (validationError == null || validationError.isEmpty()) {
                // As in buyStocks, the allowance is checked only after validation passes, and a
                // blocked order is not stored.
                if (showTradeLimitDialogIfApplicable()) {
                    return;
                }
                StopLimitCRUD crud = new StopLimitCRUD();
                // Boolean.FALSE marks the stored order as a sell. The two parses repeat ones that
                // validation has already completed.
                crud.addStopLimitOrder(stockData.getCompanyName(), stockData.getTickerSymbol(),
                        Boolean.FALSE, transactionEngineOrderType,
                        Double.parseDouble(edDesiredPriceValue.getText().toString()),
                        Long.parseLong(edNumberOfShares.getText().toString()), countryCode);
                if (Constants.ENABLE_TRADE_MONETIZATION) {
                    TradeMonetizer.decrementTradesAllowed();
                }
                // Only types ORDER_LIMIT and ORDER_STOP send a sell analytics event. The spinner produces no other
                // non-zero type.
                if (transactionEngineOrderType == TransactionEngine.ORDER_LIMIT) {
                    AnalyticsTracker.sendEventToAnalytics(activity, "trade_event",
                            "stock_limit_sell", "LimitSell", null);
                } else if (transactionEngineOrderType == TransactionEngine.ORDER_STOP) {
                    AnalyticsTracker.sendEventToAnalytics(activity, "trade_event",
                            "stock_stop_sell", "StopSell", null);
                }
            } else {
                new MaterialDialog.Builder(activity)
                        .title(R.string.sell_stop_limit_error_title)
                        .content(validationError)
                        .positiveText(R.string.ok_button)
                        .show();
            }
            return;
        }
        String numberOfSharesTmp = "" + edNumberOfShares.getText();
        // For a sell, the limit is the number of shares owned rather than what the balance can
        // buy.
        String maxShares = transactionEngine.numberOfStocksOwned(stockData.getTickerSymbol());

        // An empty entry is refused before the trade allowance is checked, unlike buyStocks, which
        // checks the allowance first. No price check is made for a market sell.
        if (numberOfSharesTmp == null || numberOfSharesTmp.length() < 1) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.error_title_sell_stock)
                    .content(R.string.error_cannot_sell_zero_shares)
                    .positiveText(R.string.dismiss_text)
                    .show();
            return;
        }
        if (showTradeLimitDialogIfApplicable()) {
            return;
        }
        // As in buyStocks, a value that fails to parse stays 0, so a non-numeric entry hits the
        // "zero shares" message.
        long quantity = 0;
        long maximum = 0;
        try {
            quantity = Long.parseLong(numberOfSharesTmp);
            maximum = Long.parseLong(maxShares);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (quantity <= 0) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.error_title_sell_stock)
                    .content(R.string.error_cannot_sell_zero_shares)
                    .positiveText(R.string.dismiss_text)
                    .show();
            return;
        } else if (maximum < quantity) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.error_title_sell_stock)
                    .content(R.string.error_cannot_sell_no_shares_available)
                    .positiveText(R.string.dismiss_text)
                    .show();
            return;
        }
        // A null result means the engine did not record the sale.
        TransactionDatabaseModelObject transaction =
                transactionEngine.sellStocks(stockData, numberOfSharesTmp, 0);
        boolean transactionSucceeded = (transaction != null);
        if (!transactionSucceeded) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.error_title_sell_stock)
                    .content(R.string.error_stock_transaction_failed)
                    .positiveText(R.string.dismiss_text)
                    .show();
            return;
        }
        PreferenceStore prefStore = new PreferenceStore(this.theApp);
        StockDataCache cache = StockDataCache.getCache();
        if (Constants.ENABLE_TRADE_MONETIZATION) {
            TradeMonetizer.decrementTradesAllowed();
        }
        // The count is parsed as a long here, where buyStocks uses an int.
        long numberOfShares = Long.parseLong(numberOfSharesTmp);
        double stockCost = Double.parseDouble(stockData.getLastPrice());
        double stocksOwned = Double.parseDouble(cache.getPortfolioValue());
        // Proceeds are subtracted at the last price. With a cached value of 1255, selling 4 shares
        // at 25.00 leaves 1155.0.
        stocksOwned = stocksOwned - (numberOfShares * stockCost);
        cache.setPortfolioValue(String.valueOf(stocksOwned));
        double balance = Double.parseDouble(transactionEngine.getBalance());
        double netPortfolioWorth = balance + stocksOwned;
        String country = prefStore.getStockExchangeCountry();
        country = country.replaceAll("\\s", "");
        if (Constants.ENABLE_CLOUD_DATA_SYNC) {
            if (NetworkUtils.isOnline(activity)) {
                CloudManager.recordPortfolioInCloud(prefStore.getEmail(), country,
                        netPortfolioWorth, transactionDate, transactionTime, activity, this.theApp);
                CloudManager.recordTransactionInCloud(transaction, prefStore.getEmail(), country,
                        netPortfolioWorth, transactionDate, transactionTime, activity);
            }
        }
        cache.clearCache();
        AnalyticsTracker.sendEventToAnalytics(activity, "trade_event", "stock_sell",
                stockData.getTickerSymbol(), numberOfShares);
    }

    /**
     * Binds the custom view's widgets into fields, fills in the stock, balance and limit values,
     * and attaches the spinner and text listeners that keep the estimate and the share limit
     * current.
     */
    private void setupDialog(MaterialDialog dialog, final boolean buyDialog) {
        // Both limits are computed once here and kept in fields, so switching the spinner back to
        // a market order can restore them without asking the engine again.
        maxSharesBuyable = transactionEngine.getMaximumSharesCapacity(stockData.getLastPrice());
        final String sell = this.activity.getResources().getString(R.string.sellStock);
        final String buy = this.activity.getResources().getString(R.string.buyStock);
        final String actionText = buyDialog ? buy : sell;
        maxSharesSellable = transactionEngine.numberOfStocksOwned(stockData.getTickerSymbol());
        // Unlike the trade methods, which give up without a configuration, the dialog falls back
        // to the United States configuration so that a currency and font are still available.
        ExchangeConfiguration configFile = StockTrainerApplication.getConfiguration();
        if (configFile == null) {
            ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
            configFile = factory.createConfiguration(
                    ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }
        // The inner listeners need an effectively final reference to the configuration.
        final ExchangeConfiguration finalConfigFile = configFile;
        View view = dialog.getCustomView();
        TextView tvNumSharesLabel = view.findViewById(R.id.numSharesLabel);
        TextView tvBrokerageBalance = view.findViewById(R.id.balanceValue);
        TextView tvMaxShares = view.findViewById(R.id.maxCapacityLabel);
        tvMaximumShares = view.findViewById(R.id.maxBuyValue);
        TextView tvBrokerageFees = view.findViewById(R.id.brokerageFeesValue);
        tvTotalPriceLabel = view.findViewById(R.id.totalPriceLabel);
        tvTransactionPrice = view.findViewById(R.id.totalPriceValue);
        tvTransactionNotes = view.findViewById(R.id.textIncludeCommission);
        final TextView tvStockCompanyName = view.findViewById(R.id.stockCompanyName);
        final TextView tvStockTickerSymbol = view.findViewById(R.id.stockTickerSymbol);
        final TextView tvStockCurrentPrice = view.findViewById(R.id.stockCurrentPrice);
        final AppCompatSpinner orderTypeSpinner = view.findViewById(R.id.orderTypeSpinner);
        edNumberOfShares = view.findViewById(R.id.numSharesValue);
        // Only the night theme recolours the shares hint. The text colour is set for both themes
        // just below.
        if (StockTrainerApplication.isNightTheme()) {
            this.colorResIdForEditText = R.color.rhtradedlgtext;
            edNumberOfShares.setHintTextColor(this.activity.getResources()
                    .getColor(this.colorResIdForEditText));
        } else {
            this.colorResIdForEditText = R.color.black;
        }
        edNumberOfShares.setTextColor(this.activity.getResources()
                .getColor(this.colorResIdForEditText));
        edDesiredPriceValue = view.findViewById(R.id.desiredPriceValue);
        // The desired-price field gets the theme colour for its hint only.
        edDesiredPriceValue.setHintTextColor(this.activity.getResources()
                .getColor(this.colorResIdForEditText));
        tvDesiredPriceLabel = view.findViewById(R.id.desiredPriceLabel);

        // The direction picks both the limit shown and the list of order types the spinner offers.
        if (buyDialog) {
            tvMaximumShares.setText(maxSharesBuyable);
            orderTypeaAdapter =
                    new ArrayAdapter<>(this.activity,
                            android.R.layout.simple_spinner_item,
                            TransactionEngine.ORDER_TYPES_LIST_BUY);
        } else {
            tvMaximumShares.setText(maxSharesSellable);
            orderTypeaAdapter =
                    new ArrayAdapter<>(this.activity,
                            android.R.layout.simple_spinner_item,
                            TransactionEngine.ORDER_TYPES_LIST_SELL);
        }
        orderTypeaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        orderTypeSpinner.setAdapter(orderTypeaAdapter);
        orderTypeSpinner.setSelection(0);
        orderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is a market order, 1 a limit order and 2 a stop order
                try {
                    // The raw position becomes the order type that buyStocks, sellStocks and the
                    // validators branch on.
                    transactionEngineOrderType = position;
                    updateStopLimitUi(transactionEngineOrderType);
                    // Returning to a market order restores the stored limit and recomputes the
                    // estimate at the last price. An empty or non-integer share count throws, and
                    // the catch leaves the old estimate in place.
                    if (position == 0) {
                        updateMaxSharesBuyableSellable("", 0);
                        int numShares = Integer.parseInt(
                                edNumberOfShares.getText().toString());
                        String totalEstimate = finalConfigFile.getCurrency() +
                                transactionEngine.getTotalTransactionCostDecorated(
                                        numShares, stockData.getLastPrice(), actionText);
                        updateTotalEstimate(totalEstimate);
                    } else if (position == 1) {
                        if (buyDialog) {
                            updateMaxSharesBuyableSellable(getMaxSharesBuyableStopLimit(), 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        tvStockCompanyName.setText(stockData.getCompanyName());
        String tmpSymbol = stockData.getTickerSymbol();
        // The displayed symbol drops everything from the last dot, so "BP.L" shows as "BP". A
        // symbol whose only dot is its first character is shown whole, and the tag keeps the full
        // symbol.
        int index = tmpSymbol.lastIndexOf(".");
        if (index > 0 && index < tmpSymbol.length()) {
            tmpSymbol = tmpSymbol.substring(0, index);
        }
        tvStockTickerSymbol.setText(tmpSymbol);
        tvStockTickerSymbol.setTag(stockData.getTickerSymbol());
        tvStockCurrentPrice.setText(stockData.getLastPrice());
        // The total's colour depends on both the direction and the theme.
        if (buyDialog) {
            if (StockTrainerApplication.isNightTheme()) {
                tvTransactionPrice.setTextColor(
                        this.activity.getResources().getColor(R.color.rhloss));
            } else {
                tvTransactionPrice.setTextColor(
                        this.activity.getResources().getColor(R.color.color_primary_dark_old));
            }
        } else {
            if (StockTrainerApplication.isNightTheme()) {
                tvTransactionPrice.setTextColor(
                        this.activity.getResources().getColor(R.color.rhgain));
            } else {
                tvTransactionPrice.setTextColor(
                        this.activity.getResources().getColor(R.color.ButtonBar));
            }
        }
        // Every edit recomputes the estimate at the last price. An empty or non-integer count
        // clears the total instead of leaving a stale amount.
        edNumberOfShares.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                edNumberOfShares.setTextColor(
                        StockTransactionMaterialManager.this.activity.getResources()
                                .getColor(StockTransactionMaterialManager.this.colorResIdForEditText));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                edNumberOfShares.setTextColor(
                        StockTransactionMaterialManager.this.activity.getResources()
                                .getColor(StockTransactionMaterialManager.this.colorResIdForEditText));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    int numShares = Integer.parseInt(editable.toString());
                    String totalEstimate = finalConfigFile.getCurrency() +
                            transactionEngine.getTotalTransactionCostDecorated(numShares,
                                    stockData.getLastPrice(), actionText);
                    tvTransactionPrice.setText(totalEstimate);
                } catch (NumberFormatException exc) {
                    tvTransactionPrice.setText("");
                }
            }
        });
        // Edits to the desired price recompute the estimate at the typed price rather than the
        // last price and, on a buy dialog, the number of shares affordable at it.
        edDesiredPriceValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                edNumberOfShares.setTextColor(
                        StockTransactionMaterialManager.this.activity.getResources()
                                .getColor(StockTransactionMaterialManager.this.colorResIdForEditText));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                edNumberOfShares.setTextColor(
                        StockTransactionMaterialManager.this.activity.getResources()
                                .getColor(StockTransactionMaterialManager.this.colorResIdForEditText));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                /*
                 * This is a two-step process. First refresh the estimated cost of the
                 * transaction. Then update the "total shares you can afford" value.
                 */
                try {
                    // An empty share count, or a price the engine rejects, lands in the empty
                    // catch and leaves the previous estimate on screen.
                    int numShares = Integer.parseInt(edNumberOfShares.getText().toString());
                    final String sell = activity.getResources().getString(R.string.sellStock);
                    final String buy = activity.getResources().getString(R.string.buyStock);
                    final String actionText = buyDialog ? buy : sell;
                    String totalEstimate = finalConfigFile.getCurrency() +
                            transactionEngine.getTotalTransactionCostDecorated(numShares,
                                    editable.toString(), actionText);
                    updateTotalEstimate(String.valueOf(totalEstimate));
                } catch (Exception e) {

                }
                // This runs even when the estimate step failed, so the share limit still follows
                // the typed price.
                try {
                    if (buyDialog) {
                        updateMaxSharesBuyableSellable(getMaxSharesBuyableStopLimit(), 1);
                    }
                } catch (Exception e) {

                }
            }
        });
        // A configured font asset is applied to the three value views together with the configured
        // size; without one the layout's own styling stays.
        if (finalConfigFile.getFont() != null && finalConfigFile.getFont().length() > 0) {
            Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
                    finalConfigFile.getFont());
            tvBrokerageBalance.setTypeface(typeFace);
            tvBrokerageBalance.setTextSize(finalConfigFile.getFontSize());
            tvTransactionPrice.setTypeface(typeFace);
            tvTransactionPrice.setTextSize(finalConfigFile.getFontSize());
            tvBrokerageFees.setTypeface(typeFace);
            tvBrokerageFees.setTextSize(finalConfigFile.getFontSize());
        }
        // The balance is shown with the configuration's currency prefix, and the fees line always
        // shows a zero amount in that currency.
        tvBrokerageBalance.setText(String.format("%s",
                finalConfigFile.getCurrency() + transactionEngine.getBalanceDecorated()));
        tvBrokerageFees.setText(String.format("%s", finalConfigFile.getCurrency() + "0.00"));
        if (buyDialog) {
            tvNumSharesLabel.setText(this.activity.getResources().getString(R.string.numSharesToBuy));
            tvMaxShares.setText(this.activity.getResources().getString(R.string.maxBuyShares));
            tvTotalPriceLabel.setText(this.activity.getResources().getString(R.string.totalCost));
        } else {
            tvNumSharesLabel.setText(this.activity.getResources().getString(R.string.numSharesToSell));
            tvMaxShares.setText(this.activity.getResources().getString(R.string.availableStocks));
            tvTotalPriceLabel.setText(this.activity.getResources().getString(R.string.totalProceeds));
        }
    }

    /**
     * Returns true only when trade monetization is enabled and no trades are left. In that case it
     * logs the event and shows a dialog offering a rewarded ad, and every caller then returns
     * without trading.
     */
    private boolean showTradeLimitDialogIfApplicable() {
        boolean noTradesLeftForTheDay = false;
        try {
            if (Constants.ENABLE_TRADE_MONETIZATION) {
                int numberOfTrades = TradeMonetizer.numberOfTradesAllowed();
                if (numberOfTrades <= 0) {
                    noTradesLeftForTheDay = true;
                    AnalyticsTracker.sendEventToAnalytics(this.activity, "ad_manager",
                            "trade_limit_reached", "TradeLimitReached", null);
                    // Runs when the "watch ad" button is clicked
                    MaterialDialog.SingleButtonCallback callback = (dialog2, which) -> {
                        AnalyticsTracker.sendEventToAnalytics(this.activity, "ad_manager",
                                "trade_watch_ads_clicked", "TradeWatchAdsClicked", null);
                        if (this.activity instanceof StockQuoteNewsMaterialActivity) {
                            ((StockQuoteNewsMaterialActivity) this.activity).showRewardedVideoAd();
                        }
                    };
                    new MaterialDialog.Builder(this.activity)
                            .title(R.string.no_trades_left_title)
                            .content(R.string.no_trades_left_message)
                            .positiveText(R.string.no_trades_left_watch_ad)
                            .negativeText(R.string.no_trades_left_dismiss)
                            .onPositive(callback)
                            .show();
                }
            }
        } catch (Exception e) {
            // In case anything goes wrong treat this as there being no limit
            noTradesLeftForTheDay = false;
        }
        return noTradesLeftForTheDay;
    }

    /**
     * Position 0 restores the stored limit for the dialog's direction. Any other position shows
     * the given value, which is the empty string when it could not be computed.
     */
    private void updateMaxSharesBuyableSellable(String value, int position) {
        if (position == 0) {
            if (isBuy) {
                tvMaximumShares.setText(maxSharesBuyable);
            } else {
                tvMaximumShares.setText(maxSharesSellable);
            }
        } else {
            tvMaximumShares.setText(value);
        }
    }

    /**
     * Handles the update of several UI elements when the user chooses the
     * order type for a stock buy/sell transaction.
     */
    private void updateStopLimitUi(int position) {
        // INVISIBLE rather than GONE keeps the price row's space, so the layout does not shift
        // when the order type changes.
        if (position == 0) {
            edDesiredPriceValue.setVisibility(View.INVISIBLE);
            tvDesiredPriceLabel.setVisibility(View.INVISIBLE);
            tvTransactionNotes.setText(R.string.includesCommission);
            if (isBuy) {
                tvTotalPriceLabel.setText(R.string.totalCost);
            } else {
                tvTotalPriceLabel.setText(R.string.totalProceeds);
            }
        } else {
            edDesiredPriceValue.setVisibility(View.VISIBLE);
            tvDesiredPriceLabel.setVisibility(View.VISIBLE);
            tvTotalPriceLabel.setText(R.string.estimated_transaction_value);
            tvTransactionNotes.setText(R.string.includesCommission_stop_limit);
            // Position 1 labels the price as a limit; any other non-zero position labels it as a
            // stop.
            if (position == 1) {
                tvDesiredPriceLabel.setText(R.string.desired_limit_price);
            } else {
                tvDesiredPriceLabel.setText(R.string.desired_stop_price);
            }
        }
    }

    private void updateTotalEstimate(String totalEstimate) {
        tvTransactionPrice.setText(totalEstimate);
    }

    /**
     * Validates the input of a limit or stop buy order and returns either an
     * error message or the empty string if no error has been detected.
     */
    private String validateLimitBuyTransaction() {
        String result = "";
        try {
            // The checks run in a fixed order and the first failure's message is returned: share
            // count present, price present, limit price, then quantity. A limit price at or above
            // the last price is therefore reported even when the quantity is also 0.
            if (edNumberOfShares.getText() == null
                    || edNumberOfShares.getText().toString() == null
                    || edNumberOfShares.getText().toString().isEmpty()) {
                result = activity.getString(R.string.number_of_shares_empty);
                return result;
            }
            if (edDesiredPriceValue.getText() == null
                    || edDesiredPriceValue.getText().toString() == null
                    || edDesiredPriceValue.getText().toString().isEmpty()) {
                // The message resource takes one format argument, filled with "limit" for ORDER_LIMIT
                // and "stop" otherwise.
                String orderType = activity.getString(R.string.sell_no_price_provided);
                if (transactionEngineOrderType == TransactionEngine.ORDER_LIMIT) {
                    orderType = String.format(orderType, "limit");
                } else {
                    orderType = String.format(orderType, "stop");
                }
                result = orderType;
                return result;
            }
            // Parse failures jump to the catch and the general message. This covers a fractional
            // count such as "1.5", a non-numeric price, and a last price that cannot be parsed.
            Double desiredLimitPrice = Double.parseDouble(edDesiredPriceValue.getText().toString());
            Double lastPrice = Double.parseDouble(stockData.getLastPrice());
            // Only limit buys are compared with the last price. A stop buy (ORDER_STOP) passes with
            // any positive price, and the balance is not checked here.
            if (transactionEngineOrderType == TransactionEngine.ORDER_LIMIT && desiredLimitPrice >= lastPrice) {
                result = activity.getString(R.string.buy_limit_price_lower);
                return result;
            }
            Integer requestedNumberShares = Integer.parseInt(edNumberOfShares.getText().toString());
            if (requestedNumberShares <= 0) {
                result = activity.getString(R.string.buy_invalid_quantity_zero);
                return result;
            }
        } catch (Exception e) {
            result = activity.getString(R.string.sell_general_error);
            return result;
        }
        return result;
    }

    /**
     * Validates the input entered in the stop limit sell dialog and returns
     * either a message indicating the error or the empty string if no error
     * has been detected.
     * <p>
     * This method shows messages for the following problems:
     * <ul>
     * <li>Number of shares not entered
     * <li>Desired price not entered
     * <li>Stop price not below the current price
     * <li>Limit price not above the current price
     * <li>Asking to sell zero or a negative number of shares
     * <li>Requesting a higher quantity of shares than the user has
     * </ul>
     */
    private String validateStopLimitSellTransaction() {
        String result = "";
        try {
            // The order of checks decides which single message is returned, as in the buy
            // validator.
            if (edNumberOfShares.getText() == null
                    || edNumberOfShares.getText().toString() == null
                    || edNumberOfShares.getText().toString().isEmpty()) {
                result = activity.getString(R.string.number_of_shares_empty);
                return result;
            }
            if (edDesiredPriceValue.getText() == null
                    || edDesiredPriceValue.getText().toString() == null
                    || edDesiredPriceValue.getText().toString().isEmpty()) {
                String orderType = activity.getString(R.string.sell_no_price_provided);
                if (transactionEngineOrderType == TransactionEngine.ORDER_LIMIT) {
                    orderType = String.format(orderType, "limit");
                } else {
                    orderType = String.format(orderType, "stop");
                }
                result = orderType;
                return result;
            }
            Double desiredSellPrice = Double.parseDouble(edDesiredPriceValue.getText().toString());
            Double lastPrice = Double.parseDouble(stockData.getLastPrice());
            // With a last price of 50.00, a stop sell at 48.00 passes and one at 50.00 is refused.
            // A limit sell at 52.00 passes and one at 50.00 is refused.
            if (transactionEngineOrderType == TransactionEngine.ORDER_STOP && desiredSellPrice >= lastPrice) {
                // A sell stop price must be below the current price
                result = activity.getString(R.string.sell_stop_price_higher);
                return result;
            }
            if (transactionEngineOrderType == TransactionEngine.ORDER_LIMIT && desiredSellPrice <= lastPrice) {
                result = activity.getString(R.string.sell_limit_price_lower);
                return result;
            }
            // The owned count is parsed before the requested quantity is checked, so an owned
            // count that cannot be parsed yields the general error even for valid input.
            Integer numberOfSharesOwned = Integer.parseInt(
                    transactionEngine.numberOfStocksOwned(stockData.getTickerSymbol()));
            Integer requestedNumberShares = Integer.parseInt(edNumberOfShares.getText().toString());
            if (requestedNumberShares <= 0) {
                result = activity.getString(R.string.sell_invalid_quantity_zero);
                return result;
            }
            if (numberOfSharesOwned < requestedNumberShares) {
                // The message is formatted with the owned count and then the requested count, for
                // example 10 and 12 when the user owns 10 shares and asks to sell 12.
                result = String.format(activity.getString(R.string.sell_invalid_quantity_limit), numberOfSharesOwned, requestedNumberShares);
                return result;
            }
        } catch (Exception e) {
            result = activity.getString(R.string.sell_general_error);
            return result;
        }
        return result;
    }

    /**
     * Entry point for callers. Each call builds a new dialog and rebinds every view field, so the
     * fields always refer to the dialog shown most recently.
     */
    public void showTransactionDialog(boolean buyDialog) {
        MaterialDialog dialog;
        // isBuy is set before setup because the spinner listener's helper methods read it to
        // choose texts and limits.
        isBuy = buyDialog;
        dialog = createDialog(buyDialog);
        setupDialog(dialog, buyDialog);
        dialog.show();
    }
}
