package com.gardavik.stocktrainer.dbhelper;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.utils.NumberFormatter;

import java.util.List;

/**
 * Rebuilds the stocks and balance tables by replaying every stored transaction in list order,
 * starting from the configured initial balance.
 */
public class GeneratePortfolioFromTransactions {

    /**
     * Holds the quantity of the last transaction passed to convertTransactionToPortfolioObject. It
     * carries that quantity to the buy or sell replay, so it must be read right after each
     * conversion.
     */
    public String numStocks = "";

    /**
     * The balance is stored as a string, so it is parsed, summed and written back. A balance that
     * is not a number throws NumberFormatException to the caller.
     */
    private void addAmount(double addAmt) {
        BalanceDbImplementation dbImpl = BalanceDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance());
        double amount = Double.parseDouble(dbImpl.getBalance());
        amount+= addAmt;
        dbImpl.updateBalance(String.valueOf(amount));
    }

    /**
     * Copies company, ticker and price per share into a quote object and stores the quantity in
     * numStocks. Returns null for a null transaction or if any getter throws, and numStocks then
     * keeps its previous value.
     */
    private StockQuoteData convertTransactionToPortfolioObject(TransactionDatabaseModelObject transactionObj) {
        StockQuoteData qd;
        if(transactionObj != null) {
            try {
                qd = new StockQuoteData();
                qd.setCompanyName(transactionObj.getCompany());
                qd.setTickerSymbol(transactionObj.getTicker());
                qd.setLastPrice(transactionObj.getPricePerShare());
                numStocks = transactionObj.getQuantity();
            } catch(Exception e) {
                qd = null;
            }
        } else {
            qd = null;
        }
        return qd;
    }

    /**
     * Works like addAmount but subtracts. Nothing checks the result, so the balance may go
     * negative.
     */
    private void deductAmount(double subAmt) {
        BalanceDbImplementation dbImpl = BalanceDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance());
        double amount = Double.parseDouble(dbImpl.getBalance());
        amount-= subAmt;
        dbImpl.updateBalance(String.valueOf(amount));
    }

    /**
     * Replays one buy. When the ticker is already owned, the buy price becomes the weighted
     * average: 10 shares at 5.00 plus 30 at 7.00 gives (50 + 210) / 40 = 6.50.
     */
    private void emulateStockBuy(StockQuoteData qData, String numStockstoAdd, String dateOfTransaction) {
        StockTrainerApplication ctx = StockTrainerApplication.getApplicationInstance();
        boolean returnVal;
        long stockQty = 0;
        long curStockQty = 0;
        double stockPrice = 0.0;
        double curStockPrice = 0.0;
        double stockTotal = 0.0;
        double newAvgSharePrice = 0.0;
        TransactionDatabaseModelObject tObj = new TransactionDatabaseModelObject();
        /*
         * First, check whether buying the stock will create a new row in the table or update an existing row.
         * The two are mutually exclusive.
         * 1. Check if the stock exists in the Db using the ticker symbol.
         * 2. If the stock does not exist, create a new row. The value of buy price and number of stocks owned
         * will be set accordingly.
         * 3. If the stock exists, we must update the row. For this, we need the previous information of the stock.
         * 4. Thus, we get the previous buy price and quantity and calculate the new buy price by averaging
         * and figure out the quantity that will be added.
         * 5. After the values have been calculated, set them in the DB model object and update the row
         * for the relevant stock.
         * */
        try {
            StocksDbImplementation dbStocksImplementation = StocksDbImplementation.getDbImplementationObject(ctx);
            // stockModelDbObject will be null if no such record exists. Otherwise it will contain the record for the given stock.
            StockDatabaseModelObject stockModelDbObject = dbStocksImplementation.checkStockExists(qData.getTickerSymbol());
            // The transaction record is filled before the stock table is touched, so it carries
            // the quote values whether the insert or the update runs.
            tObj.setDate(dateOfTransaction);
            tObj.setCompany(qData.getCompanyName());
            tObj.setQuantity(numStockstoAdd);
            tObj.setType("Buy");
            tObj.setTicker(qData.getTickerSymbol());
            tObj.setPricePerShare(qData.getLastPrice());
            tObj.setBuyPrice(qData.getLastPrice());
            // If null, insert a new row into the table.
            if(stockModelDbObject == null) {
                // stockTotal is also set on the insert path, because it is the amount recorded and
                // deducted after the insert.
                stockPrice = Double.parseDouble(qData.getLastPrice());
                stockQty = Long.parseLong(numStockstoAdd);
                stockTotal = stockPrice * stockQty;
                returnVal = dbStocksImplementation.insertStockToDatabase(qData, numStockstoAdd);
            }
            // If not null, we must update the row after calculating the new buy price and adding to the
            // existing quantity/
            else {
                curStockPrice = Double.parseDouble(stockModelDbObject.getBuyPrice());
                curStockQty = Long.parseLong(stockModelDbObject.getStocksOwned());
                double curStockTotal = curStockPrice * curStockQty;
                stockPrice = Double.parseDouble(qData.getLastPrice());
                stockQty = Long.parseLong(numStockstoAdd);
                stockTotal = stockPrice * stockQty;
                // This is double division, so a zero total quantity yields NaN or Infinity rather
                // than an exception.
                newAvgSharePrice = (curStockTotal + stockTotal)/(curStockQty + stockQty);
                // We have to update the total quantity owned now
                stockModelDbObject.setBuyDate(dateOfTransaction);
                stockModelDbObject.setStocksOwned(String.valueOf(curStockQty + stockQty));
                stockModelDbObject.setBuyPrice(NumberFormatter.adjustForPennyStocks(newAvgSharePrice));
                returnVal = dbStocksImplementation.updateStockData(stockModelDbObject);
            }
        } catch (Exception e) {
            // Any parse or database failure leaves returnVal false, so neither the transaction row
            // nor the balance is touched.
            e.printStackTrace();
            returnVal = false;
        }
        /*
         * Update the transaction table with the transaction details
         * */
        if(returnVal) {
            /* Additional calculation for the transaction details for insertion into the transaction table*/
            double transactionTotal = 0.0 + stockTotal;
            tObj.setTransactionTotal(String.valueOf(transactionTotal));
            tObj.setGainOrLossValue("0.00");
            TransactionDbImplementation dbTransactionImplementation = TransactionDbImplementation.getDbImplementationObject(ctx);
            dbTransactionImplementation.insertTransactionInDatabase(tObj);
            // The deduction happens only after the transaction row is written. The amount is price
            // times quantity, for example 12.50 x 8 = 100.0.
            deductAmount(transactionTotal);
        }
    }

    /**
     * Replays one sell. Nothing is recorded when the ticker is not owned or when more shares are
     * sold than are owned.
     */
    private void emulateStockSell(StockQuoteData qData, String numStockstoSell, String date) {
        boolean returnVal = false;
        boolean selloutStock = false;
        StockTrainerApplication ctx = StockTrainerApplication.getApplicationInstance();
        long stockQty;
        long curStockQty;
        double stockPrice;
        double curStockPrice;
        double stockTotal = 0.0;
        TransactionDatabaseModelObject tObj = new TransactionDatabaseModelObject();
        /*
         * Sell only if the quantity to sell is equal to or less than the quantity currently owned.
         * If the quantity to sell is greater than what is owned, do nothing.
         * If the quantity to sell equals the quantity owned, the relevant row in the database is
         * deleted because the stock was sold out completely.
         * If the transaction quantity is less than the existing quantity, the stocks owned column
         * is updated by subtracting the quantity of stocks being sold.
         * In both cases the transaction table in the Db is updated with the transaction details, total
         * amount gained from the transaction and the gain or loss amount.
         * */
        try {
            StocksDbImplementation dbStocksImplementation = StocksDbImplementation.getDbImplementationObject(ctx);
            // stockModelDbObject will be null if no such record exists. Otherwise it will contain the record for the given stock.
            StockDatabaseModelObject stockModelDbObject = dbStocksImplementation.checkStockExists(qData.getTickerSymbol());
            tObj.setDate(date);
            tObj.setCompany(qData.getCompanyName());
            tObj.setQuantity(numStockstoSell);
            tObj.setType("Sell");
            tObj.setTicker(qData.getTickerSymbol());
            tObj.setPricePerShare(qData.getLastPrice());
            stockPrice = Double.parseDouble(qData.getLastPrice());
            if(stockModelDbObject != null) {
                tObj.setBuyPrice(stockModelDbObject.getBuyPrice());
                curStockQty = Long.parseLong(stockModelDbObject.getStocksOwned());
                stockQty = Long.parseLong(numStockstoSell);
                // Selling exactly the owned quantity deletes the row, while selling less updates
                // it.
                if(curStockQty >= stockQty) {
                    if(curStockQty == stockQty) {
                        selloutStock = true;
                    }
                    stockTotal = stockQty * stockPrice;
                } else {
                    // This early return skips both the transaction row and the balance update.
                    return;
                }
                /* We have to calculate the total stock amount for the existing quantity */
                curStockPrice = Double.parseDouble(stockModelDbObject.getBuyPrice());
                curStockQty = Long.parseLong(stockModelDbObject.getStocksOwned());
                /* Calculate the values for the 'GainOrLoss' column */
                /* The buy-in cost of the sold quantity minus the sale amount gives the net loss
                 * when positive or the net profit when negative.
                 * */

                double totalPriceMoney = stockQty * curStockPrice;
                // A positive value means the buy-in cost exceeded the proceeds: 10 shares bought
                // at 8.00 and sold at 6.00 gives 80 - 60 = 20. Only the absolute value is stored,
                // and the direction goes into the gain flag.
                double gainOrLossValue = totalPriceMoney - stockTotal;
                /* We have to update the total quantity owned now */
                long newQtyOwned = curStockQty - stockQty;
                if(selloutStock) {
                    returnVal = dbStocksImplementation.deleteStocksObject(stockModelDbObject.getRowId());
                } else {
                    // On a partial sell the buy price stays the same; only the date and the
                    // quantity change.
                    stockModelDbObject.setBuyDate(date);
                    stockModelDbObject.setStocksOwned(String.valueOf(newQtyOwned));
                    returnVal = dbStocksImplementation.updateStockData(stockModelDbObject);
                }
                /*
                 * Set the gain or loss details of the transaction
                 * 1. Set the value of the gain or loss
                 * 2. Set the gain flag if the sell price is not lower than the buy price
                 * */
                tObj.setGainOrLossValue(String.valueOf(Math.abs(gainOrLossValue)));
                // A sell at exactly the buy price counts as a gain.
                if((stockPrice - curStockPrice) >= 0.0) {
                    tObj.setGainFlag(true);
                } else {
                    tObj.setGainFlag(false);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        // returnVal stays false when the ticker is not found, so an unmatched sell adds no row and
        // no money.
        if(returnVal) {
            double transactionValue = stockTotal - 0.0;
            tObj.setTransactionTotal(String.valueOf(transactionValue));
            /* Insert the transaction data into the database */
            TransactionDbImplementation dbTransactionImplementation = TransactionDbImplementation.getDbImplementationObject(ctx);
            dbTransactionImplementation.insertTransactionInDatabase(tObj);
            // The proceeds are credited only after the transaction row is written.
            addAmount(transactionValue);
        }
    }

    /**
     * Does nothing when there are no transactions, which leaves the existing tables as they are.
     */
    public void generatePortfolioFromTransactions() {
        StockQuoteData qd;
        StockTrainerApplication ctx = StockTrainerApplication.getApplicationInstance();
        /**
         * Fetch the list of transactions. If there are transactions, then clear the rest of the
         * database, recreate balance with initial balance from config and then regenerate portfolio
         * by going through each transaction
         */
        TransactionDbImplementation dbImpl = TransactionDbImplementation.getDbImplementationObject(ctx);
        // The list is read before the transaction table is cleared, because the replay re-inserts
        // each transaction row from this list.
        List<TransactionDatabaseModelObject> transactionList = dbImpl.getAllTransactionsFromDatabase();
        if (transactionList != null && transactionList.size() > 0) {
            /* Clear the database values of the rest of the tables from where stock information is maintained */
            dbImpl.clearDB();
            StocksDbImplementation sDbImpl = StocksDbImplementation.getDbImplementationObject(ctx);
            sDbImpl.clearDB();
            // Initialize the balance to true initial balance
            BalanceDbImplementation bDbImpl = BalanceDbImplementation.getDbImplementationObject(ctx);
            bDbImpl.clearDB();
            // The balance must be reset before the loop, because each replayed buy and sell
            // adjusts it.
            bDbImpl.addInitialBalance(StockTrainerApplication.getConfiguration().getInitialBalance());
            for (TransactionDatabaseModelObject tObj : transactionList) {
                qd = convertTransactionToPortfolioObject(tObj);
                if(qd != null) {
                    // Any type other than "Buy", compared case-insensitively, is replayed as a
                    // sell.
                    if(tObj.getType().equalsIgnoreCase("Buy")) {
                        // numStocks was set by the conversion call just above.
                        emulateStockBuy(qd, numStocks, tObj.getDate());
                    } else {
                        // Sell stock
                        emulateStockSell(qd, numStocks, tObj.getDate());
                    }
                }
            }
        }
    }
}
