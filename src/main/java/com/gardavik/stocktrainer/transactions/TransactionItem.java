package com.gardavik.stocktrainer.transactions;

/**
 * An interface to represent transaction items
 */
public interface TransactionItem {

   // A ticker symbol associated with this transaction
   String getTicker();

   // A company name associated with this ticker symbol
   String getCompanyName();
}
