/*
 * Checks a saved stop or limit order for one ticker against a fetched series of quotes and, when a
 * quote meets the order price, records the trade and notifies the user. The constructor validates
 * the direction and order type. process() hands the ticker, the timestamp and the inner receiver
 * to a StopLimitPriceFetcher. When the fetcher calls onPricesFetched, the receiver picks a handler
 * from this processor's direction and type. Each handler reloads the saved order through
 * StopLimitCRUD, checks its direction and type again, scans the quotes, checks cash or holdings
 * through TransactionEngine, executes the trade and posts a LocalNotification.
 */
package com.gardavik.stocktrainer.tradelogic;

import android.util.Log;

import androidx.annotation.NonNull;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.firebase.LocalNotification;

import java.util.List;
import java.util.Locale;

/**
 * This class executes processing of a Stop Limit order.
 */
public class StopLimitProcessor {

    public static final String TAG = StopLimitProcessor.class.getSimpleName();

    /**
     * Direction codes accepted by the constructor. They are separate from the order type codes 1
     * and 2 that TransactionEngine.ORDER_LIMIT and ORDER_STOP are checked against.
     */
    public static final int ORDER_BUY = 100;
    public static final int ORDER_SELL = 200;

    /**
     * Set once by the constructor. The receiver reads buyOrSell and orderType to choose a handler.
     * Each handler also checks the saved order's own direction and type, so a trade runs only when
     * both agree.
     */
    public String ticker;
    public int buyOrSell;
    public int orderType;
    public long orderTimestamp;

    /**
     * A single receiver is bound to this processor instance. Its private constructor means only
     * this class can create one, so every callback reaches this processor's fields and
     * synchronized handlers.
     */
    public StopLimitPriceFetchedReceiverImpl receiver = new StopLimitPriceFetchedReceiverImpl();

    public static String getTag() {
        return TAG;
    }

    /**
     * Constructor for this class.
     * @param ticker        : company ticker symbol
     * @param buyOrSell     : buy or sell the stocks - MUST be one of the two values of {@link #ORDER_BUY} or {@link #ORDER_SELL}
     * @param orderType     : type of order to be executed, i.e. LIMIT (1) or STOP (2)
     * @param timestamp     : timestamp from which prices should be run through and checked against the price set by user
     * @throws IllegalArgumentException if either buyOrSell or orderType parameters are not one of the expected values
     */
    public StopLimitProcessor(@NonNull String ticker, @NonNull Long timestamp, int buyOrSell, int orderType) throws IllegalArgumentException{
        // The fields are assigned and logged before validation, so the checks below throw after
        // the instance has been partly filled in. Unboxing a null timestamp would throw
        // NullPointerException before any validation runs.
        this.ticker = ticker;
        this.buyOrSell = buyOrSell;
        this.orderType = orderType;
        this.orderTimestamp = timestamp;

        ALog.d(TAG, "Constructor - ticker - " + ticker);
        ALog.d(TAG, "Constructor - buy or sell - " + buyOrSell);
        ALog.d(TAG, "Constructor - order type - " + orderType);
        ALog.d(TAG, "Constructor - order timestamp - " + timestamp);

        // Check parameter validity
        if ( buyOrSell != ORDER_BUY && buyOrSell != ORDER_SELL) {
            // Any direction other than 100 or 200 is rejected here, so later code can assume one
            // of the two.
            ALog.w(TAG, "Constructor throwing exception because of invalid value for buy or sell");
            throw new IllegalArgumentException("Buy or sell value can be either " + ORDER_BUY + " or " + ORDER_SELL + "." +
                    " Passed in value is " + buyOrSell);
        }
        // 1 = LIMIT, 2 = STOP
        if(orderType != TransactionEngine.ORDER_LIMIT && orderType != TransactionEngine.ORDER_STOP) {
            // Only the LIMIT and STOP codes pass. Any other value, such as 3, throws here.
            ALog.w(TAG, "Constructor throwing exception because of invalid value for order type");
            throw new IllegalArgumentException("Order type can be either 1 or 2. Passed in value is " + orderType) ;
        }
    }

    public int getBuyOrSell() {
        return buyOrSell;
    }

    public int getOrderType() {
        return orderType;
    }

    /**
     * Holds this instance's lock only while it builds the fetcher and starts the fetch. The
     * handlers that later act on the result take the same lock.
     */
    public synchronized void process() {
        ALog.d(TAG, "process called");
        // A new fetcher is made on each call, so calling process twice asks for the price list
        // twice.
        StopLimitPriceFetcher priceFetcher = new StopLimitPriceFetcher(ticker, orderTimestamp, receiver);
        priceFetcher.fetchPriceList();
    }

    private void test() {
        StopLimitPriceFetcher priceFetcher = new StopLimitPriceFetcher(ticker, orderTimestamp, receiver);
        priceFetcher.fetchPriceList();
    }

    public class StopLimitPriceFetchedReceiverImpl implements StopLimitPriceFetcher.StopLimitPriceFetchedReceiver {

        private StopLimitPriceFetchedReceiverImpl() {}

        /**
         * Routes a fetch result to a handler. A null result is dropped. A null or empty list of
         * prices or timestamps only logs a warning. The handler is chosen from the outer
         * processor's direction and type, not from the saved order.
         */
        @Override
        public void onPricesFetched(@NonNull String ticker, long timestamp, StopLimitPriceFetcher.StopLimitPriceFetcherResult result) {
            Log.d(StopLimitProcessor.getTag(), "onPricesFetched called for ticker " + ticker);
            if(result == null) {
                ALog.w(StopLimitProcessor.getTag(), "onPricesFetched - Price fetcher result is null");
                return;
            }
            // Only null and emptiness are checked here. The handlers cope with lists of different
            // lengths by catching the error for each index.
            if(result.getPriceList() == null || result.getTimestampList() == null || result.getPriceList().isEmpty() || result.getTimestampList().isEmpty()) {
                ALog.w(StopLimitProcessor.getTag(), "onPricesFetched - List of prices or timestamps is null or empty");
            } else {
                ALog.i(StopLimitProcessor.getTag(), "onPricesFetched - Price fetcher result is valid, number of prices = " + result.getPriceList().size());

                // Buy orders only handle order type 1. A buy with type 2 matches no branch and the
                // result is ignored.
                if(getBuyOrSell() == ORDER_BUY) {
                    ALog.d(StopLimitProcessor.getTag(), "onPricesFetched - Checking if Buy order can be executed");
                    if(getOrderType() == 1) {
                        ALog.d(StopLimitProcessor.getTag(), "onPricesFetched - Checking if Buy LIMIT order can be executed");
                        processBuyLimitOrder(ticker, timestamp, result);
                    }
                } else if(getBuyOrSell() == ORDER_SELL) {
                    ALog.i(StopLimitProcessor.getTag(), "onPricesFetched - Checking if Sell order can be executed");
                    if(getOrderType() == 1) {
                        ALog.d(StopLimitProcessor.getTag(), "onPricesFetched - Checking if Sell LIMIT order can be executed");
                        processSellLimitOrder(ticker, timestamp, result);
                    } else if (getOrderType() == 2) {
                        // Only Sell with type 2 reaches the stop handler. Any other combination
                        // falls through without action.
                        ALog.d(StopLimitProcessor.getTag(), "onPricesFetched - Checking if Sell STOP order can be executed");
                        processSellStopLossOrder(ticker, timestamp, result);
                    }
                }
            }
        }
    }

    /**
     * Executes a buy limit order at the first quote, in list order, at or below the saved limit
     * price, provided the cash balance covers quantity times that price. For example, with a limit
     * of 50 and quotes 52, 49.5 and 48 that all fall at or after the timestamp, the loop stops at
     * 49.5. The trade then runs at 49.5, not at the lower 48.
     */
    private synchronized void processBuyLimitOrder(@NonNull String ticker, long timestamp, StopLimitPriceFetcher.StopLimitPriceFetcherResult result) {

        ALog.d(TAG, "processBuyLimitOrder - Checking if Buy LIMIT order can be executed");

        // The saved order is looked up by ticker alone. The callback's data therefore applies to
        // whichever order is stored for that ticker.
        StopLimitCRUD crud = new StopLimitCRUD();
        // Get the stop limit order for this ticker
        StopLimitDbEntity dbEntity = crud.getStopLimitOrder(ticker);

        LocalNotification localNotification = new LocalNotification();

        if(dbEntity == null) { // If the db value is null, then there is no need to check any other condition
            ALog.w(TAG, "onPricesFetched - Stop Limit Order is null");
            return;
        } else if(!dbEntity.buyOrder || dbEntity.orderType != TransactionEngine.ORDER_LIMIT) { // Not a Buy LIMIT order
            return;
        } else { //Process
            ALog.d(TAG, "processBuyLimitOrder - Ticker is for Buy order and LIMIT type, process the data");

            // Both lists are read by the same index i, so the price at index i is taken to belong
            // to the timestamp at index i.
            List<Double> priceList = result.getPriceList();
            List<Long> timestampList = result.getTimestampList();

            // Double.MIN_VALUE is the smallest positive double, not a negative number. The check
            // after the loop accepts only a found price greater than it and no more than the
            // limit. If the loop finds nothing, the sentinel stays and the method returns.
            double executionPrice = Double.MIN_VALUE;

            try {
                //Run through each price and timestamp looking for the one that satisfies the trading condition
                for(int i=0; i<priceList.size(); i++) {
                    // Errors are caught per index. If the timestamp list is shorter than the price
                    // list, or an element is null, that index is skipped and the scan goes on.
                    try {
                        long quoteTimestamp = timestampList.get(i);
                        //Skip prices quoted before the order timestamp
                        if(quoteTimestamp < timestamp) {
                            continue;
                        }

                        double priceAtTimestamp = priceList.get(i);

                        if (priceAtTimestamp <= dbEntity.price) {
                            ALog.i(TAG, "processBuyLimitOrder - Execution price found - " + priceAtTimestamp);
                            executionPrice = priceAtTimestamp;
                            // Breaking here keeps the earliest matching quote in list order.
                            break;
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                // Check if we have a valid execution price
                if (executionPrice > Double.MIN_VALUE && executionPrice <= dbEntity.price) {
                    ALog.i(TAG, "processBuyLimitOrder - Confirmed execution price is " + executionPrice);
                } else {
                    //Order cannot be executed, bail out
                    return;

                }

                // Check if user has enough balance to buy
                TransactionEngine engine = new TransactionEngine(StockTrainerApplication.getApplicationInstance());
                // getBalance returns a string. A null or empty balance stops the trade before any
                // parsing.
                if (engine.getBalance() == null || engine.getBalance().isEmpty()) {
                    ALog.e(TAG, "processBuyLimitOrder - Transaction balance is null or empty, cannot process trade");
                    return;
                } else {
                    try {
                        double balance = Double.parseDouble(engine.getBalance());
                        double price = 0.0f;
                        // The cost is quantity times execution price. For example, 10 units at
                        // 49.5 give 495, so a balance of 500 passes and a balance of 490 returns
                        // without trading.
                        price += ((double) dbEntity.quantity * executionPrice);
                        if (balance >= price) { //User has enough balance to purchase, execute the order
                            ALog.i(TAG, "processBuyLimitOrder - User has enough balance to execute trade");
                        } else {
                            ALog.w(TAG, "processBuyLimitOrder - User does NOT have enough balance to execute trade, bail out");
                            return;
                        }
                    } catch (Exception e) {
                        ALog.e(TAG, "processBuyLimitOrder - Exception converting balance to double" + e);
                    }

                    // Proceed with executing order
                    StockQuoteData stockQuoteData = new StockQuoteData();
                    stockQuoteData.setTickerSymbol(ticker);
                    stockQuoteData.setCompanyName(dbEntity.companyName);
                    stockQuoteData.setLastPrice(String.valueOf(executionPrice));

                    // execute the order
                    TransactionDatabaseModelObject transactionId = engine.buyStocks(stockQuoteData, String.valueOf(dbEntity.quantity), 1);
                    // A null result from buyStocks means no transaction was recorded. In that case
                    // no notification is shown.
                    if (transactionId == null) {
                        ALog.w(TAG, "processBuyLimitOrder - Buy order failed");
                        return;
                    } else {
                        ALog.i(TAG, "processBuyLimitOrder - Buy order executed");

                    }

                    //Show notification
                    String notificationText = String.format(Locale.US,
                            "Buy Limit order for %s units of %s was executed at %s",
                            String.valueOf(dbEntity.quantity),
                            dbEntity.companyName,
                            String.valueOf(executionPrice));
                    // The notification is posted only after the engine returns a transaction.
                    localNotification.showNotification(StockTrainerApplication.getApplicationInstance(), "Order Executed", notificationText);
                }
            } catch(Exception e) {
                // Any exception from the engine, formatting or notification ends up here. It is
                // logged, and the method returns with no retry.
                ALog.e(TAG, "processBuyLimitOrder - Exception - " + e);
            }
        }

    }

    /**
     * Executes a sell limit order at the first quote, in list order, at or above the saved limit
     * price, provided the user owns at least the order quantity. For example, with a limit of 60
     * and quotes 58, 61 and 63, the trade runs at 61.
     */
    private synchronized void processSellLimitOrder(@NonNull String ticker, long timestamp, StopLimitPriceFetcher.StopLimitPriceFetcherResult result) {

        ALog.d(TAG, "processSellLimitOrder - Checking if Sell LIMIT order can be executed");
        LocalNotification localNotification = new LocalNotification();

        StopLimitCRUD crud = new StopLimitCRUD();
        // Get the stop limit order for this ticker
        StopLimitDbEntity dbEntity = crud.getStopLimitOrder(ticker);

        if(dbEntity == null) { // If the db value is null, then there is no need to check any other condition
            ALog.w(TAG, "processSellLimitOrder - Stop Limit Order is null");
            return;
        } else if(dbEntity.buyOrder || dbEntity.orderType != TransactionEngine.ORDER_LIMIT) { // Not a Sell LIMIT order
            return;
        } else { //Process
            ALog.d(TAG, "processSellLimitOrder - Ticker is for Sell order and LIMIT type, process the data");

            List<Double> priceList = result.getPriceList();
            List<Long> timestampList = result.getTimestampList();

            // This sentinel starts at Double.MAX_VALUE because a sell limit looks upward. The
            // check after the loop treats any value still equal to it as "no match".
            double executionPrice = Double.MAX_VALUE;

            try {
                //Run through each price and timestamp looking for the one that satisfies the trading condition
                for (int i = 0; i < priceList.size(); i++) {
                    try {
                        // As in the buy handler, a missing or null entry at one index is caught
                        // and skipped.
                        long quoteTimestamp = timestampList.get(i);
                        //Skip prices quoted before the order timestamp
                        if (quoteTimestamp < timestamp) {
                            continue;
                        }

                        double priceAtTimestamp = priceList.get(i);

                        // Matches prices at or above the limit, the reverse of the buy limit
                        // comparison.
                        if (priceAtTimestamp >= dbEntity.price) {
                            ALog.i(TAG, "processSellLimitOrder - Execution price found - " + priceAtTimestamp);
                            executionPrice = priceAtTimestamp;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Check if we have a valid execution price
                if (executionPrice < Double.MAX_VALUE && executionPrice >= dbEntity.price) {
                    ALog.i(TAG, "processSellLimitOrder - Confirmed execution price is " + executionPrice);
                } else {
                    //Order cannot be executed, bail out
                    return;

                }

                // Check if user owns enough stocks to sell
                TransactionEngine engine = new TransactionEngine(StockTrainerApplication.getApplicationInstance());
                try {
                    // numberOfStocksOwned returns a string. A null or non-numeric value throws
                    // inside this try, and the method returns without selling.
                    int numberOfStocks = Integer.parseInt(engine.numberOfStocksOwned(dbEntity.ticker));

                    // Owning exactly the order quantity is enough. For example, 10 owned against
                    // an order of 10 passes, while 9 returns.
                    if(numberOfStocks < dbEntity.quantity) {
                        ALog.e(TAG, "processSellLimitOrder - User does NOT have enough quantity to sell" );
                        return;
                    } else {
                        ALog.i(TAG, "processSellLimitOrder - User has enough quantity to sell");
                    }
                } catch(Exception e) {
                    ALog.e(TAG, "processSellLimitOrder - Exception when checking if user has enough stocks to sell - " + e);
                    return;
                }

                StockQuoteData stockQuoteData = new StockQuoteData();
                stockQuoteData.setTickerSymbol(ticker);
                stockQuoteData.setCompanyName(dbEntity.companyName);
                stockQuoteData.setLastPrice(String.valueOf(executionPrice));

                // execute the order
                TransactionDatabaseModelObject transactionId = engine.sellStocks(stockQuoteData, String.valueOf(dbEntity.quantity), 1);
                // The third argument to sellStocks is 1 here, while the stop handler passes 2.
                if (transactionId == null) {
                    ALog.w(TAG, "processSellLimitOrder - Sell order failed");
                    return;
                } else {
                    ALog.i(TAG, "processSellLimitOrder - Sell order executed");

                }

                //Show notification
                String notificationText = String.format(Locale.US,
                        "Sell Limit order for %s units of %s was executed at %s",
                        String.valueOf(dbEntity.quantity),
                        dbEntity.companyName,
                        String.valueOf(executionPrice));
                // The notification is posted only after sellStocks returns a transaction.
                localNotification.showNotification(StockTrainerApplication.getApplicationInstance(), "Order Executed", notificationText);

            } catch(Exception e) {
                ALog.e(TAG, "processSellLimitOrder - Exception - " + e);
            }
        }

    }

    /**
     * Executes a sell stop order at the first quote, in list order, at or below the saved stop
     * price, provided the user owns enough shares. For example, with a stop of 40 and quotes 45,
     * 39 and 41, the trade runs at 39.
     */
    private synchronized void processSellStopLossOrder(@NonNull String ticker, long timestamp, StopLimitPriceFetcher.StopLimitPriceFetcherResult result) {

        ALog.d(TAG, "processSellStopLossOrder - Checking if Sell STOP order can be executed");
        LocalNotification localNotification = new LocalNotification();

        StopLimitCRUD crud = new StopLimitCRUD();
        // Get the stop limit order for this ticker
        StopLimitDbEntity dbEntity = crud.getStopLimitOrder(ticker);

        if(dbEntity == null) { // If the db value is null, then there is no need to check any other condition
            ALog.w(TAG, "processSellStopLossOrder - Stop Limit Order is null");
            return;
        } else if(dbEntity.buyOrder || dbEntity.orderType != TransactionEngine.ORDER_STOP) { // Not a Sell STOP order
            return;
        } else { //Process
            ALog.d(TAG, "processSellStopLossOrder - Ticker is for Sell order and STOP type, process the data");

            List<Double> priceList = result.getPriceList();
            List<Long> timestampList = result.getTimestampList();

            // The same Double.MIN_VALUE sentinel as the buy limit path is used, because this order
            // also looks for a price at or below its trigger.
            double executionPrice = Double.MIN_VALUE;

            try {
                //Run through each price and timestamp looking for the one that satisfies the trading condition
                for (int i = 0; i < priceList.size(); i++) {
                    try {
                        long quoteTimestamp = timestampList.get(i);
                        //Skip prices quoted before the order timestamp
                        if (quoteTimestamp < timestamp) {
                            continue;
                        }

                        double priceAtTimestamp = priceList.get(i);

                        // A sell stop triggers on a drop to the stop price. The comparison is the
                        // same as for a buy limit, but the trade is a sale.
                        if (priceAtTimestamp <= dbEntity.price) {
                            ALog.i(TAG, "processSellStopLossOrder - Execution price found - " + priceAtTimestamp);
                            executionPrice = priceAtTimestamp;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Check if we have a valid execution price
                if (executionPrice > Double.MIN_VALUE && executionPrice <= dbEntity.price) {
                    ALog.i(TAG, "processSellStopLossOrder - Confirmed execution price is " + executionPrice);
                } else {
                    //Order cannot be executed, bail out
                    return;

                }

                // Check if user owns enough stocks to sell
                TransactionEngine engine = new TransactionEngine(StockTrainerApplication.getApplicationInstance());
                try {
                    // The holdings check matches the sell limit path. A parse failure or too few
                    // shares stops the order.
                    int numberOfStocks = Integer.parseInt(engine.numberOfStocksOwned(dbEntity.ticker));

                    if(numberOfStocks < dbEntity.quantity) {
                        ALog.e(TAG, "processSellStopLossOrder - User does NOT have enough quantity to sell" );
                        return;
                    } else {
                        ALog.i(TAG, "processSellStopLossOrder - User has enough quantity to sell");
                    }
                } catch(Exception e) {
                    ALog.e(TAG, "processSellStopLossOrder - Exception when checking if user has enough stocks to sell - " + e);
                    return;
                }

                StockQuoteData stockQuoteData = new StockQuoteData();
                stockQuoteData.setTickerSymbol(ticker);
                stockQuoteData.setCompanyName(dbEntity.companyName);
                stockQuoteData.setLastPrice(String.valueOf(executionPrice));

                // execute the order
                TransactionDatabaseModelObject transactionId = engine.sellStocks(stockQuoteData, String.valueOf(dbEntity.quantity), 2);
                // The third argument to sellStocks here is 2, where the limit paths pass 1. A null
                // result means nothing was recorded.
                if (transactionId == null) {
                    ALog.w(TAG, "processSellStopLossOrder - Sell order failed");
                    return;
                } else {
                    ALog.i(TAG, "processSellStopLossOrder - Sell order executed");

                }

                //Show notification
                String notificationText = String.format(Locale.US,
                        "Stop Loss order for %s units of %s was executed at %s",
                        String.valueOf(dbEntity.quantity),
                        dbEntity.companyName,
                        String.valueOf(executionPrice));
                // Only a successful sale reaches this line. The message names the order as a stop
                // loss.
                localNotification.showNotification(StockTrainerApplication.getApplicationInstance(), "Order Executed", notificationText);

            } catch(Exception e) {
                ALog.e(TAG, "processSellStopLossOrder - Exception - " + e);
            }
        }

    }
}
