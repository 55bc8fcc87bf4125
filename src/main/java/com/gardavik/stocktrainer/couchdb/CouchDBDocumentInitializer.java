/*
 * Counts down one shared latch for each document callback (watchlist, transactions, portfolio), so
 * a thread awaiting that latch resumes after enough callbacks have fired.
 */
package com.gardavik.stocktrainer.couchdb;

import java.util.concurrent.CountDownLatch;

public class CouchDBDocumentInitializer {

    public final CountDownLatch latch;

    public CouchDBDocumentInitializer(CountDownLatch downLatch)
    {
        latch = downLatch;
    }

    public void onWatchlistDocumentInitialized() {
        latch.countDown();
    }

    public void onTransactionsDocumentInitialized() {
        latch.countDown();
    }

    public void onPortfolioDocumentInitialized() {
        latch.countDown();
    }
}
