/*
 * Runs simulated stock trades against local databases. A buy or sell updates the holdings table,
 * records a transaction row, then adjusts the stored cash balance, and a fulfilled limit or stop
 * order is removed through StopLimitCRUD. The balance is stored as a string, and every method that
 * does arithmetic on it parses it to a double, so a non-numeric stored value makes those methods
 * throw or return "". Watchlist helpers add and remove tickers separately from holdings. Public
 * methods other than the constructors are synchronized on the engine instance, so calls on one
 * engine run one at a time and a balance read-then-write cannot interleave.
 */
package com.gardavik.stocktrainer.tradelogic;

import android.util.Log;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.dbhelper.TransactionDbImplementation;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.utils.DateTimeUtils;
import com.gardavik.stocktrainer.utils.NumberFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TransactionEngine
{
    public static final String TAG = "TransactionEngine";
    public StockTrainerApplication theApp;
    /**
     * Labels for the order-type pickers, in the order Market, Limit, Stop Loss, so a list position
     * lines up with ORDER_MARKET, ORDER_LIMIT and ORDER_STOP. The buy list stops before Stop Loss.
     */
    public static List<String> ORDER_TYPES_LIST_SELL = new ArrayList<>();
    public static List<String> ORDER_TYPES_LIST_BUY = new ArrayList<>();
    public static final int ORDER_MARKET = 0;
    public static final int ORDER_LIMIT = 1;
    public static final int ORDER_STOP = 2;
    static
    {
        ORDER_TYPES_LIST_BUY.add("Market");
        ORDER_TYPES_LIST_BUY.add("Limit");

        ORDER_TYPES_LIST_SELL.add("Market");
        ORDER_TYPES_LIST_SELL.add("Limit");
        ORDER_TYPES_LIST_SELL.add("Stop Loss");
    }

    public TransactionEngine(StockTrainerApplication theApp)
    {
        super();
        this.theApp = theApp;
    }

    /**
     * Reads the balance string, parses it and writes back the difference as a concatenated double
     * string, e.g. 1000.0 minus 250.5 stores "749.5". Nothing stops the result going negative, and
     * a parse failure is not caught here.
     */
    public synchronized void subtractAmount(double transactionCost)
    {
        BalanceDbImplementation dbBalanceImpl = BalanceDbImplementation.getDbImplementationObject(theApp);
        double currentBalance = Double.parseDouble(dbBalanceImpl.getBalance());
        dbBalanceImpl.updateBalance((currentBalance - transactionCost) + "");
    }

    /**
     * Same read, parse and write-back as subtractAmount, adding instead; sellStocks uses it to
     * credit sale proceeds.
     */
    public synchronized void addAmount(double transactionCost)
    {
        BalanceDbImplementation dbBalanceImpl = BalanceDbImplementation.getDbImplementationObject(theApp);
        double currentBalance = Double.parseDouble(dbBalanceImpl.getBalance());
        dbBalanceImpl.updateBalance((currentBalance + transactionCost) + "");
    }

    /**
     * Returns 0 when the ticker is newly inserted, -1 when it is already on the watchlist, and -2
     * for null input or a failed insert. The row is inserted with "0" as its quantity.
     */
    public synchronized int addToWatchlist(StockQuoteData sqd)
    {
        int retVal = -2;
        if(sqd != null)
        {
            final WatchListDbImplementation dbWatchListImpl = WatchListDbImplementation.getDbImplementationObject(theApp);
            StockDatabaseModelObject stockExistsObj = dbWatchListImpl.checkStockExists(sqd.getTickerSymbol());
            if(stockExistsObj == null)
            {
                if(dbWatchListImpl.insertStockToDatabase(sqd, (0 + "")))
                {
                    retVal = 0;
                }
            }
            else
            {
                retVal = -1;
            }
        }
        return retVal;
    }

    /**
     * Example: quantity 10, price "12.5", type "buy" gives 125.0 and returns "125.0". Because
     * dollarCharges is zero, buy and sell give the same total. A bad price or a null orderType is
     * caught, and the method returns "".
     */
    public synchronized String getTotalTransactionCost(int quantity, String pricePerShare, String orderType)
    {
        String stringVal = "";
        try
        {
            double d_pricePerShare = Double.parseDouble(pricePerShare);
            double totalCost = quantity * d_pricePerShare;
            //No transaction charges are applied
            double dollarCharges = 0.0;
            totalCost = (orderType.equalsIgnoreCase("buy") == true ? totalCost + dollarCharges : totalCost - dollarCharges);
            stringVal = stringVal + totalCost;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return stringVal;
    }

    /**
     * Limit and stop orders first check that the balance covers the cost, but market orders skip
     * that check. Returns null for insufficient funds, any parse or database exception, or a
     * failed holdings write; otherwise it returns the recorded transaction.
     */
    public synchronized TransactionDatabaseModelObject buyStocks(StockQuoteData sqd, String quantity, int limitOrderFlag)
    {
        String logString = sqd.getCompanyName() + "(" + sqd.getTickerSymbol() + ") at " + sqd.getLastPrice() + " - Q: " + quantity;
        ALog.d(TAG, "buyStocks - " + logString);
        TransactionDatabaseModelObject dbObj = null;
        //Check if Limit Order Perform these Checks
        if(limitOrderFlag == ORDER_LIMIT || limitOrderFlag == ORDER_STOP)
        {
            ALog.d(TAG, "buyStocks - Limit Order");
            try
            {
                String balanceStr = getBalance();
                ALog.d(TAG, "buyStocks - Balance String: " + balanceStr);
                double balance = Double.parseDouble(balanceStr);
                ALog.d(TAG, "buyStocks - Balance: " + balance);
                double pricePerShare = Double.parseDouble(sqd.getLastPrice());
                ALog.d(TAG, "buyStocks - Last Price: " + pricePerShare);
                long quantityToBuy = Long.parseLong(quantity);
                ALog.d(TAG, "buyStocks - Quantity: " + quantityToBuy);
                // Example: balance 1000, 10 shares at 120 costs 1200, which exceeds 1000, so this
                // returns dbObj while it is still null and nothing is written.
                if(balance < (quantityToBuy * pricePerShare) + 0.0)
                {
                    ALog.i(TAG, "buyStocks - Balance is less than total transaction cost");
                    return dbObj;
                }
            }
            catch(Exception e)
            {
                Log.e(TAG, "buyStocks - Exception in Limit Buy - " + e);
                e.printStackTrace();
                return null;
            }
        }
        dbObj = new TransactionDatabaseModelObject();
        boolean dbOpReturnValue = false;
        double totalSpent = 0.0;
        try
        {
            final StocksDbImplementation stocksDbImpl = StocksDbImplementation.getDbImplementationObject(theApp);
            StockDatabaseModelObject stockExistsObj = stocksDbImpl.checkStockExists(sqd.getTickerSymbol());
            dbObj.setDate(DateTimeUtils.getCurrentDateShort());
            dbObj.setCompany(sqd.getCompanyName());
            dbObj.setQuantity(quantity);
            dbObj.setType("Buy");
            dbObj.setTicker(sqd.getTickerSymbol());
            dbObj.setPricePerShare(sqd.getLastPrice());
            dbObj.setBuyPrice(sqd.getLastPrice());
            // A ticker that is not held yet gets a new holdings row built from the quote. For a
            // held ticker, the count grows and the buy price is re-averaged.
            if(stockExistsObj == null)
            {
                totalSpent = (Double.parseDouble(sqd.getLastPrice()) * Long.parseLong(quantity));
                dbOpReturnValue = stocksDbImpl.insertStockToDatabase(sqd, quantity);
            }
            else
            {
                // Weighted average: 100 shares at 10 plus 50 at 16 gives (1000 + 800) / 150 = 12.0
                // as the new buy price. totalSpent covers only this purchase (800), not the
                // combined total.
                double currentAverageBuyPrice = Double.parseDouble(stockExistsObj.getBuyPrice());
                long currentCountOfStocks = Long.parseLong(stockExistsObj.getStocksOwned());
                double currentSpentTotal = currentCountOfStocks * currentAverageBuyPrice;
                double thisTransactionSpentTotal = Double.parseDouble(sqd.getLastPrice()) * Long.parseLong(quantity);
                long finalCountOfStocks = currentCountOfStocks + Long.parseLong(quantity);
                double finalSpentTotal = currentSpentTotal + thisTransactionSpentTotal;
                totalSpent = thisTransactionSpentTotal;
                double newAverageBuyPrice = finalSpentTotal / finalCountOfStocks;
                stockExistsObj.setBuyDate(DateTimeUtils.getCurrentDate());
                stockExistsObj.setStocksOwned(finalCountOfStocks + "");
                stockExistsObj.setBuyPrice(NumberFormatter.adjustForPennyStocks(newAverageBuyPrice));
                dbOpReturnValue = stocksDbImpl.updateStockData(stockExistsObj);
            }
        }
        catch(Exception e)
        {
            ALog.e(TAG, "buyStocks - Exception - " + e);
            e.printStackTrace();
            return null;
        }
        // Debits the balance only after the holdings write succeeds, and after the transaction row
        // is inserted. The insert's result is not checked, so the balance changes even if that
        // insert fails.
        if(dbOpReturnValue == true)
        {
            totalSpent = totalSpent + 0;
            dbObj.setTransactionTotal(totalSpent + "");
            dbObj.setGainOrLossValue("0.00");
            TransactionDbImplementation transDbHelper = TransactionDbImplementation.getDbImplementationObject(theApp);
            transDbHelper.insertTransactionInDatabase(dbObj);
            subtractAmount(totalSpent);
            // Only limit and stop orders have a stored pending order, so only they delete one by
            // ticker once filled.
            if(limitOrderFlag == ORDER_LIMIT || limitOrderFlag == ORDER_STOP)
            {
                final StopLimitCRUD crud = new StopLimitCRUD();
                crud.deleteOrder(sqd.getTickerSymbol());
                ALog.i(TAG, "buyStocks - Removing stock from Box as the order is fulfilled");
            }
        }
        else
        {
            ALog.w(TAG, "buyStocks - Returning null");
            dbObj = null;
        }
        return dbObj;
    }

    /**
     * Returns "" if the lookup throws. Callers that parse the result then fail in their own try
     * blocks and fall back to their defaults.
     */
    public synchronized String getBalance()
    {
        String balanceStr = "";
        try
        {
            BalanceDbImplementation dbBalanceImpl = BalanceDbImplementation.getDbImplementationObject(theApp);
            balanceStr = dbBalanceImpl.getBalance();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return balanceStr;
    }

    /**
     * Formats with grouping and two decimals, e.g. "1234567.5" becomes "1,234,567.50". If parsing
     * fails, the raw string from getBalance is returned unchanged.
     */
    public synchronized String getBalanceDecorated()
    {
        String balanceStr = getBalance();
        try
        {
            double d_balanceStr = Double.parseDouble(balanceStr);
            DecimalFormat formatter = NumberFormatter.getEnglishDecimalFormat("###,###,###.00");
            balanceStr = formatter.format(d_balanceStr);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return balanceStr;
    }

    /**
     * Whole shares the current balance can buy, truncated by the int cast. Example: balance 1000
     * at price "30" gives 33.33, returned as "33". Any parse failure returns "".
     */
    public synchronized String getMaximumSharesCapacity(String pricePerShare)
    {
        String stringValue = "";
        try
        {
            double d_pricePerShare = Double.parseDouble(pricePerShare);
            double balance = Double.parseDouble(getBalance());
            double dollarCharges = 0;
            int shareCapacity = (int) ((balance - dollarCharges) / d_pricePerShare);
            stringValue = stringValue + shareCapacity;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return stringValue;
    }

    /**
     * Same formatting as getBalanceDecorated. An empty result from getTotalTransactionCost fails
     * to parse and stays "".
     */
    public synchronized String getTotalTransactionCostDecorated(int quantity, String pricePerShare, String orderType)
    {
        String totalSpentStr = getTotalTransactionCost(quantity, pricePerShare, orderType);
        try
        {
            double d_totalSpentStr = Double.parseDouble(totalSpentStr);
            DecimalFormat formatter = NumberFormatter.getEnglishDecimalFormat("###,###,###.00");
            totalSpentStr = formatter.format(d_totalSpentStr);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return totalSpentStr;
    }

    /**
     * Returns "0" when the ticker is not held or the lookup throws; otherwise returns the stored
     * count string as it is.
     */
    public synchronized String numberOfStocksOwned(String tickerSymbol)
    {
        String numOfStocksOwned = "0";
        final StocksDbImplementation stocksDbImpl = StocksDbImplementation.getDbImplementationObject(theApp);
        StockDatabaseModelObject stockExistsObj = null;
        try
        {
            stockExistsObj = stocksDbImpl.checkStockExists(tickerSymbol);
            if(stockExistsObj != null)
            {
                numOfStocksOwned = stockExistsObj.getStocksOwned();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return numOfStocksOwned;
    }

    /**
     * Returns false for a null or empty ticker, or for a ticker not on the watchlist. It deletes
     * only after the existence check finds the ticker.
     */
    public synchronized boolean removeFromWatchList(String tickerSymbol)
    {
        boolean retVal = false;
        if(tickerSymbol != null && tickerSymbol.length() > 0)
        {
            final WatchListDbImplementation dbWatchListImpl = WatchListDbImplementation.getDbImplementationObject(theApp);
            final StockDatabaseModelObject stockExistsObj = dbWatchListImpl.checkStockExists(tickerSymbol);
            if(stockExistsObj != null)
            {
                retVal = dbWatchListImpl.deleteStocksObject(tickerSymbol);
            }
        }
        return retVal;
    }

    /**
     * No balance check applies to sells. The ticker must be held in at least the requested
     * quantity, or the method returns null before any write.
     */
    public synchronized TransactionDatabaseModelObject sellStocks(StockQuoteData sqd, String quantity, int limitOrderFlag)
    {
        String logString = sqd.getCompanyName() + "(" + sqd.getTickerSymbol() + ") at " + sqd.getLastPrice() + " - Q: " + quantity;
        ALog.d(TAG, "sellStocks - " + logString);
        TransactionDatabaseModelObject returnModelObj = new TransactionDatabaseModelObject();
        double totalSpent = 0.0;
        boolean dbOpReturnValue = false;
        boolean deleteStockQuote = false;
        try
        {
            final StocksDbImplementation stocksDbImpl = StocksDbImplementation.getDbImplementationObject(theApp);
            StockDatabaseModelObject stockExistsObj = stocksDbImpl.checkStockExists(sqd.getTickerSymbol());
            returnModelObj.setDate(DateTimeUtils.getCurrentDateShort());
            returnModelObj.setCompany(sqd.getCompanyName());
            returnModelObj.setQuantity(quantity);
            returnModelObj.setType("Sell");
            returnModelObj.setTicker(sqd.getTickerSymbol());
            returnModelObj.setPricePerShare(sqd.getLastPrice());
            double currentSellPrice = Double.parseDouble(sqd.getLastPrice());
            if(stockExistsObj != null)
            {
                returnModelObj.setBuyPrice(stockExistsObj.getBuyPrice());
                long countInDatabase = Long.parseLong(stockExistsObj.getStocksOwned());
                long quantityToSell = Long.parseLong(quantity);
                double thisTransactionBaseValue, thisTransactionSoldValue;
                // Selling the whole position deletes the holdings row. Selling part of it only
                // lowers the count. Asking for more than is owned aborts here.
                if(countInDatabase == quantityToSell)
                {
                    deleteStockQuote = true;
                }
                else if(countInDatabase > quantityToSell)
                {
                    deleteStockQuote = false;
                }
                else
                {
                    ALog.i(TAG, "sellStocks - Cannot sell, sufficient units of stock not found in DB");
                    return null;
                }
                thisTransactionSoldValue = quantityToSell * currentSellPrice;
                thisTransactionBaseValue = quantityToSell * Double.parseDouble(stockExistsObj.getBuyPrice());
                long finalStockCount = countInDatabase - quantityToSell;
                if(deleteStockQuote == true)
                {
                    dbOpReturnValue = stocksDbImpl.deleteStocksObject(stockExistsObj.getRowId());
                }
                else
                {
                    // A partial sale keeps the average buy price unchanged; only the count and the
                    // date are rewritten.
                    stockExistsObj.setBuyDate(DateTimeUtils.getCurrentDate());
                    stockExistsObj.setStocksOwned(finalStockCount + "");
                    dbOpReturnValue = stocksDbImpl.updateStockData(stockExistsObj);
                }
                // The gain or loss is stored as an absolute value, with its direction carried
                // separately in gainFlag. Example: average buy 10, sell 5 at 12 gives base 50 and
                // sold 60, so -10 is stored as "10.0" with gainFlag true. Break-even also counts
                // as a gain.
                final double gainOrLoss = thisTransactionBaseValue - thisTransactionSoldValue;
                returnModelObj.setGainOrLossValue(Math.abs(gainOrLoss) + "");
                if((currentSellPrice - Double.parseDouble(stockExistsObj.getBuyPrice())) >= 0.0)
                {
                    returnModelObj.setGainFlag(true);
                }
                else
                {
                    returnModelObj.setGainFlag(false);
                }
                totalSpent = thisTransactionSoldValue;
            }
            else
            {
                ALog.i(TAG, "sellStocks - Cannot sell, stock not found in DB");
                return null;
            }
        }
        catch(Exception e)
        {
            ALog.e(TAG, "sellStocks - Exception - " + e);
            e.printStackTrace();
            return null;
        }
        // Proceeds are credited to the balance only after the holdings change succeeds and the
        // transaction row is inserted. The transaction total is the sale value, not the gain.
        if(dbOpReturnValue == true)
        {
            totalSpent = totalSpent - 0.00;
            returnModelObj.setTransactionTotal(totalSpent + "");
            TransactionDbImplementation transDbHelper = TransactionDbImplementation.getDbImplementationObject(theApp);
            transDbHelper.insertTransactionInDatabase(returnModelObj);
            addAmount(totalSpent);
            if(limitOrderFlag == ORDER_LIMIT || limitOrderFlag == ORDER_STOP)
            {
                final StopLimitCRUD crud = new StopLimitCRUD();
                crud.deleteOrder(sqd.getTickerSymbol());
                ALog.i(TAG, "sellStocks - Deleting order as it is fulfilled");
            }
        }
        else
        {
            ALog.w(TAG, "sellStocks - Returning null");
            returnModelObj = null;
        }
        return returnModelObj;
    }

    /**
     * Leaves theApp null; only the other constructor sets the application used for every database
     * lookup.
     */
    public TransactionEngine()
    {
    }

}
