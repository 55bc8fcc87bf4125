/*
 * Abstract base for the transactions screen's view layer. It holds the hosting activity, the
 * inflated root view and the layout id it came from. It declares rendering calls for executed and
 * pending lists, ad margins, empty and no-internet messages, and the group radio button. Callers
 * register three callbacks through the setters, and subclasses supply the rendering and listener
 * wiring.
 */
package com.gardavik.stocktrainer.transactions;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.utils.Constants;

import java.util.List;

public abstract class TransactionsUi {
    public final Activity activity;
    public final View view;
    public final int layoutId;
    /**
     * Each handler stays null until its setter is called.
     */
    public TransactionsItemClickHandler transactionsItemClickHandler;
    public PendingTransactionItemEditHandler pendingTransactionItemEditHandler;
    public TransactionsButtonCheckedListener transactionsButtonCheckedListener;
    public TransactionsUi(Activity activity, View view, int layoutId) {
        this.activity = activity;
        this.view = view;
        this.layoutId = layoutId;
    }

    /**
     * Reports a tapped row, which may be either an executed or a pending item.
     */
    public interface TransactionsItemClickHandler {
        void onTransactionsItemClicked(final TransactionItem transactionItem);
    }

    /**
     * Reports the edit action on a pending order row.
     */
    public interface PendingTransactionItemEditHandler {
        void onPendingTransactionItemEditClicked(final PendingTransactionItem pendingTransactionItem);
    }

    /**
     * Reports a group button change together with its checked state, so both checked and unchecked
     * changes can reach the listener.
     */
    public interface TransactionsButtonCheckedListener {
        void onTopMoversButtonChecked(Constants.TRANSACTION_GROUP_TYPE transactionsGroupType, boolean checked);
    }

    public abstract void makeTransactionsButtonCheckedObservable();

    public abstract void makeTransactionsItemClickable();

    public View getView() {
        return view;
    }

    public abstract void updateAdViewMargins(int bottomMargin);

    public abstract void updateViewWithExecutedTransactions(List<ExecutedTransactionItem> executedTransactionItemList);

    public abstract void updateViewWithPendingTransactions(List<PendingTransactionItem> pendingTransactionItemList);

    public abstract void updateViewWithNoInternetMessage(String message);

    public abstract void updateViewWithEmptyTransactionsMessage(String message);

    public void setTransactionsItemClickHandler(@NonNull final TransactionsItemClickHandler transactionsItemClickHandler) {
        this.transactionsItemClickHandler = transactionsItemClickHandler;
    }

    public void setPendingTransactionItemEditHandler(@NonNull final PendingTransactionItemEditHandler editHandler) {
        this.pendingTransactionItemEditHandler = editHandler;
    }

    public void setTransactionsButtonCheckedListener(@NonNull final TransactionsButtonCheckedListener topMoversButtonCheckedListener) {
        this.transactionsButtonCheckedListener = topMoversButtonCheckedListener;
    }

    public abstract void updateTransactionRadioButton(Constants.TRANSACTION_GROUP_TYPE transactionGroupType);
}
