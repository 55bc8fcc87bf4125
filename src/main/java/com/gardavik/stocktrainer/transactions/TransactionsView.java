/*
 * Contract between the transactions presenter and its screen. The presenter pushes executed or
 * pending lists, empty or no-internet messages, radio selection and ad margin changes, and reads
 * back the activity, context and presenter.
 */
package com.gardavik.stocktrainer.transactions;

import android.app.Activity;
import android.content.Context;

import com.gardavik.stocktrainer.utils.Constants.TRANSACTION_GROUP_TYPE;

import java.util.List;

public interface TransactionsView {

    void updateViewWithExecutedTransactions(List<ExecutedTransactionItem> executedTransactionItems);

    void updateViewWithPendingTransactions(List<PendingTransactionItem> pendingTransactionItems);

    void updateViewWithNoInternetMessage(String messageToShow);

    void updateViewWithEmptyTransactionsMessage(String messageToShow);

    void updateTransactionRadioButton(TRANSACTION_GROUP_TYPE transactionGroupType);

    void updateMarginForAds();

    Activity getViewActivity();

    Context getViewContext();

    TransactionsPresenter getPresenter();

}
