/*
 * Contract for the transactions screen presenter: a view is bound first, then lifecycle calls and
 * user actions load executed trades or pending orders into it.
 */
package com.gardavik.stocktrainer.transactions;

import com.gardavik.stocktrainer.utils.Constants;

public interface TransactionsPresenter {
    void bindView(TransactionsView view);

    void refresh();

    void requestTransactions(Constants.TRANSACTION_GROUP_TYPE type);

    void onTransactionItem(TransactionItem item);

    void onEditTransactionItem(PendingTransactionItem item);

    void resume();

    void pause();

    void transactionTypeChanged(Constants.TRANSACTION_GROUP_TYPE transactionGroupType, boolean checked);
}
