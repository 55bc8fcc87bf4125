package com.gardavik.stocktrainer.transactions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.fragments.BaseHeadlessFragment;
import com.gardavik.stocktrainer.utils.Constants;

import java.util.List;

/**
 * A fragment representing the transactions screen of the app.
 */
public class TransactionsFragment extends BaseHeadlessFragment implements TransactionsView, TransactionsUi.TransactionsButtonCheckedListener, TransactionsUi.TransactionsItemClickHandler,
        TransactionsUi.PendingTransactionItemEditHandler {

    /**
     * We need a TransactionsUi reference for the UI
     * to draw to this fragment
     */
    public TransactionsUi transactionsUi;

    /**
     * Generates a new transactions fragment
     *
     * @return A transactions fragment.
     */
    public static TransactionsFragment newInstance() {
        return new TransactionsFragment();
    }

    /**
     * Generates a new transactions fragment with the given arguments
     *
     * @param bundle The arguments to set, may be null.
     * @return A transactions fragment.
     */
    public static TransactionsFragment newInstance(Bundle bundle) {
        // A null bundle leaves the fragment with no arguments set.
        TransactionsFragment fragment = new TransactionsFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Default ctor to tag this fragment
     */
    public TransactionsFragment() {
        super();

        // tag this fragment
        fragmentName = "Transactions";
    }

    /**
     * Fixes the ad view margins to fit the current ad height.
     */
    @Override
    public void fixMarginForAds() {
        // Any failure here, for example if transactionsUi has not been created yet, is printed and
        // ignored, so the margins stay as they were.
        try {
            transactionsUi.updateAdViewMargins(getSTMActivity().getAdHeight());
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Gets the presenter instance that backs this view.
     *
     * @return TransactionsPresenter instance of presenter that backs this view.
     */
    @NonNull
    @Override
    public TransactionsPresenter getPresenter() {
        // Fetched from the provider on every call instead of being held in a field.
        return TransactionsPresenterProvider.getPresenter();
    }

    /**
     * Returns reference to our interface activity.
     *
     * @return - Activity  An activity that this fragment uses to interact with our main activity.
     */
    @Override
    public Activity getViewActivity() {
        // Null when the fragment is not attached, so callers must check for null before using it.
        return (getActivity() != null && isAdded()) ? getActivity() : null;
    }

    /**
     * Returns the hosting activity, or the application instance when the fragment is not attached
     *
     * @return - Context The context associated with this fragment
     */
    @Override
    public Context getViewContext() {
        // Falls back to the application instance when the fragment is detached or its activity is
        // finishing, so the result is not always an activity.
        return (isAdded() && getActivity() != null && !getActivity().isFinishing()) ? getActivity() : StockTrainerApplication.getApplicationInstance();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater layoutInflater, final ViewGroup container, Bundle savedInstanceState) {

        // create the view
        transactionsUi = TransactionsUiFactory.createTransactionsUi(getActivity(), layoutInflater, container);
        // The handlers are set before the check below, so the factory must not return null.
        transactionsUi.setTransactionsButtonCheckedListener(this);
        transactionsUi.setTransactionsItemClickHandler(this);
        transactionsUi.setPendingTransactionItemEditHandler(this);

        // The presenter is bound and the ad margins fixed only when a view was created; otherwise
        // this returns null.
        if (transactionsUi != null && transactionsUi.getView() != null) {
            // bind the ui to the presenter
            getPresenter().bindView(this);

            // Fix the margins for ads
            fixMarginForAds();
        }

        // return the created view
        return transactionsUi.getView();
    }

    /**
     * Called from containing application to indicate this fragment has paused
     */
    @Override
    public void onPauseFragment() {
        // Forwarded to the presenter, which the fragment does not own.
        getPresenter().pause();
    }

    @Override
    public void onPendingTransactionItemEditClicked(PendingTransactionItem itemToEdit) {
        getPresenter().onEditTransactionItem(itemToEdit);
    }

    @Override
    public void onRefreshClicked() {
        getPresenter().refresh();
    }

    /**
     * Called from containing application to indicate this fragment has resumed
     */
    @Override
    public void onResumeFragment() {
        getPresenter().resume();
    }

    @Override
    public void onTopMoversButtonChecked(Constants.TRANSACTION_GROUP_TYPE transactionGroup, boolean showButton) {
        // Passes the selected transaction group and the flag to the presenter.
        getPresenter().transactionTypeChanged(transactionGroup, showButton);
    }

    @Override
    public void onTransactionsItemClicked(TransactionItem currentExecutedTransactionItem) {
        getPresenter().onTransactionItem(currentExecutedTransactionItem);
    }

    /**
     * Re-applies the ad view margins.
     */
    @Override
    public void updateMarginForAds() {
        fixMarginForAds();
    }

    @Override
    public void updateTransactionRadioButton(Constants.TRANSACTION_GROUP_TYPE transactionGroup) {
        // This and the other update methods use transactionsUi without a null check, so they are
        // only valid after onCreateView has run.
        transactionsUi.updateTransactionRadioButton(transactionGroup);
    }

    @Override
    public void updateViewWithEmptyTransactionsMessage(String emptyMessage) {
        transactionsUi.updateViewWithEmptyTransactionsMessage(emptyMessage);
    }

    @Override
    public void updateViewWithExecutedTransactions(List<ExecutedTransactionItem> executedTransactionItemList) {
        // The list is passed on as it is; the executed adapter copies it when it applies the data.
        transactionsUi.updateViewWithExecutedTransactions(executedTransactionItemList);
    }

    @Override
    public void updateViewWithNoInternetMessage(String noInternetMessage) {
        transactionsUi.updateViewWithNoInternetMessage(noInternetMessage);
    }

    @Override
    public void updateViewWithPendingTransactions(List<PendingTransactionItem> pendingTransactionItemList) {
        // The list is passed on as it is; the pending adapter copies it when it applies the data.
        transactionsUi.updateViewWithPendingTransactions(pendingTransactionItemList);
    }
}
