/*
 * Copies the locally stored balance, portfolio, watchlist and single transactions into the cloud
 * documents held by the CouchDBDocumentManager singleton. Each record method follows the same
 * path: fetch the cached document from the manager, fill it from local data, write it with the
 * matching updater, then store the returned document back in the manager and start push
 * replication. The manager must already hold the documents. If a document is still null, the call
 * does nothing. Failures during the write are printed and swallowed, so callers get no signal that
 * nothing was recorded.
 */
package com.gardavik.stocktrainer.couchdb;

import android.app.Activity;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.PortfolioDocumentCouchDb;
import com.gardavik.stocktrainer.data.PortfolioItemCouchDb;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.data.TransactionDocumentCouchDb;
import com.gardavik.stocktrainer.data.TransactionItemCouchDb;
import com.gardavik.stocktrainer.data.WatchlistDocumentCouchDb;
import com.gardavik.stocktrainer.data.WatchlistItemCouchDb;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;

import java.util.ArrayList;

public class CloudManager {

    /**
     * Reads the balance as a string from the balance database and parses it. Null, empty or
     * unparsable values give 0.0: for example "1250.5" yields 1250.5, while "abc" yields 0.0.
     */
    public static double getBalance(StockTrainerApplication applicationInstance) {
        double retVal = 0.0;
        BalanceDbImplementation balance = BalanceDbImplementation.getDbImplementationObject(applicationInstance);
        String balanceFromDb = balance.getBalance();
        if (balanceFromDb != null && !balanceFromDb.isEmpty()) {
            try {
                // A parse failure is caught here, so retVal keeps its 0.0 default instead of the
                // exception reaching callers.
                retVal = Double.parseDouble(balanceFromDb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }


    /**
     * Builds one PortfolioItemCouchDb for each non-null stored stock, tagging each with the given
     * date and time. Never returns null: if the database object is missing or holds no
     * stocks, the list is empty.
     */
    public static ArrayList<PortfolioItemCouchDb> getCurrentPortfolio(StockTrainerApplication applicationInstance, String date, String time) {
        ArrayList<PortfolioItemCouchDb> retVal = new ArrayList<PortfolioItemCouchDb>();
        StocksDbImplementation portfolio = StocksDbImplementation.getDbImplementationObject(applicationInstance);
        if (portfolio != null) {
            ArrayList<StockDatabaseModelObject> stocksFromDb = portfolio.getAllStocksFromDatabase();
            if (stocksFromDb != null && stocksFromDb.size() > 0) {
                for (int i = 0; i < stocksFromDb.size(); i++) {
                    StockDatabaseModelObject o = stocksFromDb.get(i);
                    if (o != null) {
                        retVal.add(new PortfolioItemCouchDb(o, date, time));
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Same as getCurrentPortfolio but for the watchlist. These items are not tagged with a
     * date and time.
     */
    public static ArrayList<WatchlistItemCouchDb> getCurrentWatchlist(StockTrainerApplication applicationInstance) {
        ArrayList<WatchlistItemCouchDb> retVal = new ArrayList<WatchlistItemCouchDb>();
        WatchListDbImplementation watchlist = WatchListDbImplementation.getDbImplementationObject(applicationInstance);
        if (watchlist != null) {
            ArrayList<StockDatabaseModelObject> stocksFromDb = watchlist.getAllStocksFromDatabase();
            if (stocksFromDb != null && stocksFromDb.size() > 0) {
                for (int i = 0; i < stocksFromDb.size(); i++) {
                    StockDatabaseModelObject o = stocksFromDb.get(i);
                    if (o != null) {
                        retVal.add(new WatchlistItemCouchDb(o));
                    }
                }
            }
        }
        return retVal;
    }


    /**
     * Replaces the cloud portfolio with a snapshot of the current local stocks, net worth and cash
     * balance. It then writes the document and pushes it.
     */
    public static void recordPortfolioInCloud(String userName, String userCountry, double netWorth, String date, String time, Activity activity, StockTrainerApplication applicationInstance) {
        CouchDBDocumentManager couchDbDocumentManager = CouchDBDocumentManager.getInstance();
        ArrayList<PortfolioItemCouchDb> portfolio = getCurrentPortfolio(applicationInstance, date, time);
        double cashBalance = getBalance(applicationInstance);
        if (portfolio != null) {
            // The manager only has a document once initialization has loaded one. Until then this
            // returns null and the whole call is a no-op.
            PortfolioDocumentCouchDb portfolioDocument = couchDbDocumentManager.getPortfolioDocument();
            if (portfolioDocument != null) {
                PortfolioUpdater portfolioUpdater = PortfolioUpdater.getInstance(activity.getApplicationContext());
                if (portfolioUpdater != null) {
                    portfolioDocument.setCountry(userCountry);
                    portfolioDocument.setUserName(userName);
                    portfolioDocument.setNetWorth(netWorth);
                    portfolioDocument.setCashBalance(cashBalance);
                    // The item list is replaced, not merged, so stocks removed locally also
                    // disappear from the cloud document. Every item carries the date and time
                    // passed in.
                    portfolioDocument.setPortfolioItemList(portfolio);
                    PortfolioDocumentCouchDb doc = null;
                    try {
                        // The updater's returned document is kept in the manager so the next call
                        // edits the stored revision. If it returns null, the manager keeps the old
                        // document and replication is not started.
                        doc = portfolioUpdater.updateDocument(portfolioDocument);
                        if (doc != null) {
                            couchDbDocumentManager.setPortfolioDocument(doc);
                            // Replication is started only after a successful local write, so an
                            // exception or null result never pushes a half-updated document.
                            portfolioUpdater.startPushReplication();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Works like recordPortfolioInCloud but for the watchlist. Only country, user name and the
     * item list are set; there is no net worth, balance or date.
     */
    public static void recordWatchlistInCloud(String userName, String userCountry, Activity activity, StockTrainerApplication applicationInstance) {
        CouchDBDocumentManager couchDbDocumentManager = CouchDBDocumentManager.getInstance();
        ArrayList<WatchlistItemCouchDb> watchlist = getCurrentWatchlist(applicationInstance);
        if (watchlist != null) {
            WatchlistDocumentCouchDb watchlistDocument = couchDbDocumentManager.getWatchlistDocument();
            if (watchlistDocument != null) {
                WatchlistUpdater watchlistUpdater = WatchlistUpdater.getInstance(activity.getApplicationContext());
                if (watchlistUpdater != null) {
                    watchlistDocument.setCountry(userCountry);
                    watchlistDocument.setUserName(userName);
                    // Replaces the stored watchlist items wholesale with the current local
                    // watchlist.
                    watchlistDocument.setWatchlistItemList(watchlist);
                    WatchlistDocumentCouchDb doc = null;
                    try {
                        doc = watchlistUpdater.updateDocument(watchlistDocument);
                        if (doc != null) {
                            couchDbDocumentManager.setWatchlistDocument(doc);
                            watchlistUpdater.startPushReplication();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Adds one transaction to the cloud transaction document rather than replacing its contents,
     * then writes and pushes the document. A null or empty date means nothing is recorded at all.
     */
    public static void recordTransactionInCloud(TransactionDatabaseModelObject transaction, String userName, String userCountry, double netWorth, String date, String time, Activity activity) {
        CouchDBDocumentManager couchDbDocumentManager = CouchDBDocumentManager.getInstance();
        if (date != null && !date.isEmpty()) {
            TransactionDocumentCouchDb transactionDocument = couchDbDocumentManager.getTransactionDocument();
            if (transactionDocument != null) {
                TransactionsUpdater transactionsUpdater = TransactionsUpdater.getInstance(activity.getApplicationContext());
                if (transactionsUpdater != null) {
                    TransactionItemCouchDb newTransaction = new TransactionItemCouchDb(transaction);
                    newTransaction.setDate(date);
                    // Time is optional. Without it the new item keeps whatever time
                    // TransactionItemCouchDb set from the transaction.
                    if (time != null && !time.isEmpty()) {
                        newTransaction.setTime(time);
                    }
                    transactionDocument.setUserName(userName);
                    transactionDocument.setNetWorth(netWorth);
                    // Because items are appended to the cached document and the written copy is
                    // stored back below, the document builds up a history across calls.
                    transactionDocument.addTransaction(newTransaction);
                    TransactionDocumentCouchDb doc = null;
                    try {
                        doc = transactionsUpdater.updateDocument(transactionDocument);
                        if (doc != null) {
                            // Storing the written document back keeps the appended transaction in
                            // the cache for the next append.
                            couchDbDocumentManager.setTransactionDocument(doc);
                            transactionsUpdater.startPushReplication();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


}
