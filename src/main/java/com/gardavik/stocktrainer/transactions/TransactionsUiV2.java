/*
 * Shows a user's transactions as two switchable lists, executed and pending, each in its own
 * RecyclerView, plus an empty-state image and text. The constructor's order matters: the
 * radio-button listener is built first, then views are found, listeners attached, adapters created
 * and both lists wired. Later, the presenter pushes data through the update methods. These re-post
 * themselves to the UI thread when needed, hide the empty state, feed the matching adapter and
 * then reveal that list. Item clicks and edits are looked up by position in the current adapter
 * data and passed to handlers inherited from the base class.
 */
package com.gardavik.stocktrainer.transactions;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.utils.Constants.TRANSACTION_GROUP_TYPE;
import com.gardavik.stocktrainer.utils.ContextUtils;
import com.gardavik.stocktrainer.utils.ThreadChecker;
import com.gardavik.stocktrainer.vegalayoutmanager.VegaLayoutManager;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

public final class TransactionsUiV2 extends com.gardavik.stocktrainer.transactions.TransactionsUi {
    public PendingTransactionsAdapterV2 pendingTransactionsAdapter;
    public ExecutedTransactionsAdapterV2 executedTransactionsAdapter;

    public RecyclerView pendingTransactionsRecyclerView;
    public RecyclerView executedTransactionsRecyclerView;

    public RadioButton executedTransactionsButton;
    public RadioButton pendingTransactionsButton;

    public AppCompatTextView noTransactionsTextView;

    public AppCompatImageView noTransactionsImageView;

    public CompoundButton.OnCheckedChangeListener transactionsTypeChangeListener;

    /**
     * A position of -1 means no valid row, so it is skipped. The item is read from the executed
     * adapter's current data, so the position must index that list as it is now.
     */
    public final TransactionsViewHolderClickListener executedTransactionsClickListener = (view, position) -> {
        if ((activity != null) && (position != -1) && (transactionsItemClickHandler != null)) {
            TransactionItem transactionItem = executedTransactionsAdapter.getData().get(position);
            transactionsItemClickHandler.onTransactionsItemClicked(transactionItem);
        }
    };

    public final TransactionsViewHolderClickListener pendingTransactionsClickListener = (view, position) -> {
        if ((activity != null) && (position != -1) && (transactionsItemClickHandler != null)) {
            TransactionItem transactionItem = pendingTransactionsAdapter.getData().get(position);
            transactionsItemClickHandler.onTransactionsItemClicked(transactionItem);

        }
    };

    /**
     * The row is read from the pending adapter and cast to PendingTransactionItem, because the
     * edit handler accepts only that type.
     */
    public final PendingTransactionEditListener pendingTransactionEditListener = position -> {
        if ((activity != null) && (position != -1) && (pendingTransactionItemEditHandler != null)) {
            PendingTransactionItem pendingTransactionItem = (PendingTransactionItem) pendingTransactionsAdapter.getData().get(position);
            pendingTransactionItemEditHandler.onPendingTransactionItemEditClicked(pendingTransactionItem);

        }
    };

    public TransactionsUiV2(Activity activity,
                            View view,
                            int topOffset) {
        super(activity, view, topOffset);
        // This must run before setupView, which registers transactionsTypeChangeListener on both
        // buttons. In the other order, a null listener would be attached and switching tabs would
        // report nothing.
        makeTransactionsButtonCheckedObservable();
        setupView(view);
        makeTransactionsItemClickable();
    }

    private void setupRecyclerView() {
        executedTransactionsRecyclerView.hasFixedSize();
        pendingTransactionsRecyclerView.hasFixedSize();

        // Each list gets its own VegaLayoutManager instance, because RecyclerView refuses a
        // LayoutManager that is already attached to another RecyclerView.
        executedTransactionsRecyclerView.setLayoutManager(new VegaLayoutManager());
        pendingTransactionsRecyclerView.setLayoutManager(new VegaLayoutManager());

        executedTransactionsRecyclerView.setAdapter(executedTransactionsAdapter);
        pendingTransactionsRecyclerView.setAdapter(pendingTransactionsAdapter);

    }

    private void setupView(View view) {
        SegmentedGroup transactionsTypeSegmentedGroup = (SegmentedGroup) view.findViewById(R.id.transactionsSegment);
        executedTransactionsButton = (RadioButton) view.findViewById(R.id.executedTransactionsButton);
        pendingTransactionsButton = (RadioButton) view.findViewById(R.id.pendingTransactionsButton);

        noTransactionsTextView = view.findViewById(R.id.noTransactionsTextView);
        noTransactionsImageView = view.findViewById(R.id.noTransactionsImageView);
        executedTransactionsRecyclerView = view.findViewById(R.id.executedTransactionsRecyclerView);
        pendingTransactionsRecyclerView = view.findViewById(R.id.pendingTransactionsRecyclerView);

        // Only the night theme changes the empty-state text colour; otherwise the layout's colour
        // stays.
        if (StockTrainerApplication.isNightTheme()) {
            noTransactionsTextView.setTextColor(ContextUtils.getColorFromRes(R.color.rhtext_secondary, activity));
        }

        executedTransactionsButton.setOnCheckedChangeListener(transactionsTypeChangeListener);
        pendingTransactionsButton.setOnCheckedChangeListener(transactionsTypeChangeListener);

        // The segmented control takes the app theme's primary colour. Any failure resolving that
        // colour is swallowed, so the control keeps its default tint.
        if (StockTrainerApplication.theme != null) {
            try {
                transactionsTypeSegmentedGroup.setTintColor(ContextUtils.getColorFromRes(StockTrainerApplication.theme.primaryColor, activity));
            } catch (Exception ignored) {
            }
        }

        // The adapters start with empty lists when none is set yet, so the RecyclerViews have an
        // adapter before any data arrives.
        if (executedTransactionsAdapter == null) {
            List<ExecutedTransactionItem> executedTransactionItems = new ArrayList<>();
            executedTransactionsAdapter = new ExecutedTransactionsAdapterV2(executedTransactionItems,
                                                                            activity,
                                                                            executedTransactionsClickListener);

        }

        if (pendingTransactionsAdapter == null) {
            List<PendingTransactionItem> pendingTransactionItems = new ArrayList<>();
            pendingTransactionsAdapter = new PendingTransactionsAdapterV2(pendingTransactionItems,
                                                                          activity,
                                                                          pendingTransactionsClickListener,
                                                                          pendingTransactionEditListener);

        }

        // This must come last, after both RecyclerViews and both adapters are assigned above;
        // otherwise setAdapter would receive null.
        setupRecyclerView();
    }

    @Override
    public void makeTransactionsButtonCheckedObservable() {
        // The group type defaults to TRANSACTIONS_EXECUTED and is only changed when a button
        // becomes checked. When a button loses its check, the callback therefore reports
        // TRANSACTIONS_EXECUTED with false, whichever button it was. The selected state mirrors
        // the checked button, so only the newly checked one is marked selected.
        transactionsTypeChangeListener = (compoundButton, isChecked) -> {
            TRANSACTION_GROUP_TYPE transactionGroupType = TRANSACTION_GROUP_TYPE.TRANSACTIONS_EXECUTED;
            if (isChecked) {
                executedTransactionsButton.setSelected(executedTransactionsButton == compoundButton);
                pendingTransactionsButton.setSelected(pendingTransactionsButton == compoundButton);
                transactionGroupType = (compoundButton == pendingTransactionsButton) ? TRANSACTION_GROUP_TYPE.TRANSACTIONS_PENDING : TRANSACTION_GROUP_TYPE.TRANSACTIONS_EXECUTED;

            }
            if (transactionsButtonCheckedListener != null) {
                transactionsButtonCheckedListener.onTopMoversButtonChecked(transactionGroupType, isChecked);
            }
        };
    }

    @Override
    public void makeTransactionsItemClickable() {

    }

    /**
     * This method is used for updating a transactions recyclerview
     *
     * @param executedTransactionItems This mandatory parameter is a list of executed transactions item
     */
    @Override
    public void updateViewWithExecutedTransactions(List<ExecutedTransactionItem> executedTransactionItems) {
        // Hides the empty message before the data update. The whole update is posted to the UI
        // thread when called from another thread.
        if (!new ThreadChecker().isMainThread()) {
            // The same list is handed to the UI-thread call, and the return keeps this thread from
            // touching any view.
            activity.runOnUiThread(() -> updateViewWithExecutedTransactions(executedTransactionItems));
            return;
        }
        try {
            updateVisibleElements(false);
            // A new adapter is built only when the RecyclerView has none; otherwise the existing
            // one is reused and just receives the new list below.
            if (executedTransactionsRecyclerView.getAdapter() == null) {
                executedTransactionsAdapter = new ExecutedTransactionsAdapterV2(executedTransactionItems,
                                                                                activity,
                                                                                executedTransactionsClickListener);
                executedTransactionsRecyclerView.setAdapter(executedTransactionsAdapter);
            }
            try {
                // A failed update or invalidate is logged and swallowed, which leaves the
                // previously shown rows in place.
                executedTransactionsAdapter.updateData(executedTransactionItems);
                executedTransactionsRecyclerView.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs even if the update threw. It shows the executed list and hides the pending
        // one, whichever button is checked, overriding the choice made by updateVisibleElements.
        updateRecyclerViewVisibility(TRANSACTION_GROUP_TYPE.TRANSACTIONS_EXECUTED);

    }

    /**
     * This method is used for updating a pending recyclerview
     *
     * @param pendingTransactionItems This mandatory parameter is a list of pending transactions item
     */
    @Override
    public void updateViewWithPendingTransactions(List<PendingTransactionItem> pendingTransactionItems) {
        // Calls from other threads are re-posted to the UI thread with the same list, and this
        // call returns without touching views.
        if (!new ThreadChecker().isMainThread()) {
            activity.runOnUiThread(() -> updateViewWithPendingTransactions(pendingTransactionItems));
            return;
        }
        try {
            updateVisibleElements(false);
            // The adapter is recreated only if the RecyclerView lost it; the new or existing
            // adapter then gets the list via updateData.
            if (pendingTransactionsRecyclerView.getAdapter() == null) {
                pendingTransactionsAdapter = new PendingTransactionsAdapterV2(pendingTransactionItems,
                                                                              activity,
                                                                              pendingTransactionsClickListener,
                                                                              pendingTransactionEditListener
                );
                pendingTransactionsRecyclerView.setAdapter(pendingTransactionsAdapter);
            }
            try {
                pendingTransactionsAdapter.updateData(pendingTransactionItems);
                pendingTransactionsRecyclerView.invalidate();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This always runs last, so the pending list ends up visible and the executed list hidden,
        // even when an exception was logged above.
        updateRecyclerViewVisibility(TRANSACTION_GROUP_TYPE.TRANSACTIONS_PENDING);

    }

    /**
     * This method is used to show no internet message
     *
     * @param message This mandatory parameter is the no internet message
     */
    @Override
    public void updateViewWithNoInternetMessage(String message) {

    }

    /**
     * This method is used to show no transactions message
     *
     * @param message This mandatory parameter is the no transactions message
     */
    @Override
    public void updateViewWithEmptyTransactionsMessage(String message) {
        // Unlike the two list updates, this does not re-post itself, so callers must already be on
        // the UI thread. Showing the empty state hides both lists.
        noTransactionsTextView.setText(message);
        updateVisibleElements(true);
    }

    @Override
    public void updateAdViewMargins(int bottomMargin) {
        // Both lists get the same bottom margin, including the hidden one, so switching tabs keeps
        // the spacing consistent. Failures are only logged.
        try {
            ViewMarginFixer.updateRecyclerViewMargin(executedTransactionsRecyclerView, bottomMargin);
            ViewMarginFixer.updateRecyclerViewMargin(pendingTransactionsRecyclerView, bottomMargin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTransactionRadioButton(TRANSACTION_GROUP_TYPE transactionGroupType) {
        // A null type is ignored, leaving both buttons as they are.
        if (transactionGroupType == null) return;

        // setChecked fires transactionsTypeChangeListener when the state changes, so a
        // programmatic switch also notifies transactionsButtonCheckedListener, the same as a tap.
        switch (transactionGroupType) {
            case TRANSACTIONS_EXECUTED:
                executedTransactionsButton.setChecked(true);
                pendingTransactionsButton.setChecked(false);
                break;
            case TRANSACTIONS_PENDING:
                pendingTransactionsButton.setChecked(true);
                executedTransactionsButton.setChecked(false);

                break;
        }
    }

    /**
     * Any value other than TRANSACTIONS_EXECUTED, including null, shows the pending list.
     */
    private void updateRecyclerViewVisibility(TRANSACTION_GROUP_TYPE visibleView) {
        if (visibleView == TRANSACTION_GROUP_TYPE.TRANSACTIONS_EXECUTED) {
            executedTransactionsRecyclerView.setVisibility(View.VISIBLE);
            pendingTransactionsRecyclerView.setVisibility(View.GONE);
        } else {
            executedTransactionsRecyclerView.setVisibility(View.GONE);
            pendingTransactionsRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With isEmpty false, the visible list follows the checked button. If neither button is
     * checked, both lists keep their current visibility.
     */
    private void updateVisibleElements(boolean isEmpty) {
        if (isEmpty) {
            noTransactionsImageView.setVisibility(View.VISIBLE);
            noTransactionsTextView.setVisibility(View.VISIBLE);
            executedTransactionsRecyclerView.setVisibility(View.GONE);
            pendingTransactionsRecyclerView.setVisibility(View.GONE);
        } else {
            noTransactionsImageView.setVisibility(View.GONE);
            noTransactionsTextView.setVisibility(View.GONE);
            if (executedTransactionsButton.isChecked()) {
                executedTransactionsRecyclerView.setVisibility(View.VISIBLE);
                pendingTransactionsRecyclerView.setVisibility(View.GONE);
            } else if (pendingTransactionsButton.isChecked()) {
                pendingTransactionsRecyclerView.setVisibility(View.VISIBLE);
                executedTransactionsRecyclerView.setVisibility(View.GONE);
            }
        }
    }
}
