/*
 * Callbacks for a transaction button's sign and a TipRanks link URL.
 */
package com.gardavik.stocktrainer.interfaces;

public interface ITransactionButtonListener {
    void onTransactionButtonClicked(String transactionSign);
    void onTipRanksTextViewClicked(String url);
}
