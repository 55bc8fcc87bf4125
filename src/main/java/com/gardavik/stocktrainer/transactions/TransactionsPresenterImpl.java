/*
 * Drives the transactions screen. It loads either executed trades from the transaction database or
 * pending stop/limit orders from StopLimitCRUD, converts each record into a display item, and
 * pushes the list or an empty-state message to the bound view. One shared instance comes from
 * getPresenter, so bindView must run before anything is shown, and loads are skipped while no view
 * is bound. The shown group is kept in transactionGroupType, copied aside by pause and restored by
 * resume. requestTransactions is the single switch that records the group and triggers the
 * matching load.
 */
package com.gardavik.stocktrainer.transactions;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.dbhelper.TransactionDbImplementation;
import com.gardavik.stocktrainer.tradelogic.StopLimitCRUD;
import com.gardavik.stocktrainer.tradelogic.StopLimitDbEntity;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.DateTimeUtils;
import com.gardavik.stocktrainer.utils.NumberFormatter;
import com.gardavik.stocktrainer.utils.StockQuoteAndNewsRetriever;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TransactionsPresenterImpl implements TransactionsPresenter {

    /**
     * Created lazily by getPresenter and kept as a static, so the selected group survives between
     * bindings of new views.
     */
    public static TransactionsPresenter presenter;

    /**
     * Target of every update; replaced by bindView and checked for null before each load or
     * dialog.
     */
    public TransactionsView view;

    /**
     * Group currently requested or shown; null until first set, in which case pause and refresh
     * substitute TRANSACTIONS_EXECUTED.
     */
    @Nullable public Constants.TRANSACTION_GROUP_TYPE transactionGroupType;
    /**
     * Group saved by pause and restored by resume, so the last selection is shown again when the
     * screen returns; resume defaults it to executed.
     */
    @Nullable public Constants.TRANSACTION_GROUP_TYPE currentTransactionGroupType;

    /**
     * Builds the row for one stored trade. Text fields start as "N/A" and are replaced only if
     * parsing succeeds, so a failed parse inside the try leaves the total (and, for sells, the
     * gain fields) at "N/A". Ticker, company, price, quantity, date and type are still filled
     * either way.
     */
    @NonNull
    private ExecutedTransactionItem convertToExecutedTransactionItem(@NonNull TransactionDatabaseModelObject txn) {
        final ExecutedTransactionItem executedTransactionItem = new ExecutedTransactionItem();
        String gainOrLossPercentString = "N/A";
        String gainOrLossValueString = "N/A";
        String totalPriceString = "N/A";
        boolean isNeutral = false;

        String tickerString = txn.getTicker();
        int indexOfDot = tickerString.lastIndexOf(".");

        // Drops everything from the last dot on, so "ABC.TO" shows as "ABC"; a dot at index 0 or
        // no dot at all (-1) leaves the ticker unchanged.
        if (indexOfDot > 0 && indexOfDot < tickerString.length()) {
            tickerString = tickerString.substring(0, indexOfDot);
        }

        executedTransactionItem.setTicker(tickerString);

        executedTransactionItem.setCompanyName(txn.getCompany());
        executedTransactionItem.setPricePerShare(txn.getPricePerShare());
        executedTransactionItem.setQuantity(txn.getQuantity());

        try {
            long quantityInteger = Long.parseLong(txn.getQuantity());
            double totalTransactionPrice = Double.parseDouble(txn.getTransactionTotal());
            double averageBuyPrice = Double.parseDouble(txn.getBuyPrice());

            if (txn.getType().equalsIgnoreCase("sell")) {
                double getGainOrLossValueDouble = Double.parseDouble(txn.getGainOrLossValue());
                // Percent is relative to cost basis: quantity 10 at average buy price 5.00 costs
                // 50, so a gain value of 12.50 gives 12.5 / 50 * 100 = 25%.
                double totalPriceAtBuy = quantityInteger * averageBuyPrice;
                double percentGainOrLossDouble = (getGainOrLossValueDouble / totalPriceAtBuy) * 100;

                gainOrLossPercentString = NumberFormatter.adjustForPennyStocks(percentGainOrLossDouble) + "%";
                gainOrLossValueString = NumberFormatter.adjustForPennyStocks(getGainOrLossValueDouble);
                // A parsed value at or below 0.01 marks the row neutral, which later overrides the
                // gain flag.
                isNeutral = getGainOrLossValueDouble <= 0.01;
            }

            totalPriceString = NumberFormatter.adjustForPennyStocks(totalTransactionPrice);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any type other than a case-insensitive "sell" is shown as "Buy".
        if (txn.getType().equalsIgnoreCase("sell")) {
            executedTransactionItem.setType("Sell");
        } else {
            executedTransactionItem.setType("Buy");
        }

        executedTransactionItem.setTotalPrice(totalPriceString);
        executedTransactionItem.setQuantity(txn.getQuantity());
        executedTransactionItem.setDate(txn.getDate());

        executedTransactionItem.setGainOrLossPercent(gainOrLossPercentString);
        executedTransactionItem.setGainOrLossValue(gainOrLossValueString);

        // The stored gain flag picks GAIN or LOSS; the neutral check after it wins when set, and
        // it can only be set for sells.
        if (txn.getGainFlag()) {
            executedTransactionItem.setGainOrLossOrNeutral(ExecutedTransactionItem.GAIN);
        } else {
            executedTransactionItem.setGainOrLossOrNeutral(ExecutedTransactionItem.LOSS);
        }

        if (isNeutral) {
            executedTransactionItem.setGainOrLossOrNeutral(ExecutedTransactionItem.NEUTRAL);
        }

        return executedTransactionItem;
    }

    /**
     * Builds the row for one pending order; the row id is carried along so a later delete can
     * target exactly this order.
     */
    @NonNull
    private PendingTransactionItem convertToPendingTransactionItem(@NonNull StopLimitDbEntity stopLimitDbEntity) {
        final PendingTransactionItem pendingTransactionItem = new PendingTransactionItem();
        String tickerString = stopLimitDbEntity.ticker;

        int indexOfDot = tickerString.lastIndexOf(".");

        if (indexOfDot > 0 && indexOfDot < tickerString.length()) {
            tickerString = tickerString.substring(0, indexOfDot);
        }

        pendingTransactionItem.setTicker(tickerString);

        pendingTransactionItem.setCompanyName(stopLimitDbEntity.companyName);

        String date = "N/A";

        // If timestamp formatting throws, the date stays "N/A" instead of aborting the row.
        try {
            date = DateTimeUtils.getFormattedDateFromTimeStamp(stopLimitDbEntity.orderTimestamp);
        } catch (Exception ignored) {

        }

        pendingTransactionItem.setDate(date);

        String quantity = "N/A";

        try {
            quantity = String.valueOf(stopLimitDbEntity.quantity);
        } catch (Exception ignored) {

        }

        pendingTransactionItem.setQuantity(quantity);

        String price = "N/A";

        try {
            price = String.valueOf(stopLimitDbEntity.price);
        } catch (Exception ignored) {

        }

        pendingTransactionItem.setPricePerShare(price);

        String type = "Buy";

        // Order type and side pick the label: 1 gives "Buy - Limit" or "Sell - Limit"; 2 gives
        // "Sell - Stop Loss" for sells but plain "Buy" for buys; any other value gives "Buy" or
        // "Sell".
        switch (stopLimitDbEntity.orderType) {
            // Limit order
            case 1:

                type = "Sell - Limit";

                if (stopLimitDbEntity.buyOrder) {
                    type = "Buy - Limit";
                }

                break;
            // Stop loss order
            case 2:

                if (!stopLimitDbEntity.buyOrder) {
                    type = "Sell - Stop Loss";
                }

                break;
            default:

                if (!stopLimitDbEntity.buyOrder) {
                    type = "Sell";
                }

                break;
        }

        pendingTransactionItem.setType(type);
        pendingTransactionItem.setRowId(stopLimitDbEntity.id);

        return pendingTransactionItem;
    }

    /**
     * Asks for confirmation before deleting a pending order; nothing is shown without an item, a
     * bound view and that view's context, since the dialog is built from the context.
     */
    private void editPendingTransactionItem(final PendingTransactionItem item) {

        if (item == null) {
            return;
        }

        if (view == null) {
            return;
        }

        if (view.getViewContext() == null) {
            return;
        }

        // Copied into finals so the dialog callback can capture them and use them after this
        // method returns.
        final long rowId = item.getRowId();
        final String ticker = item.getTicker();
        final String company = item.getCompanyName();
        final String type = item.getType();
        // Type, ticker and company fill the three placeholders in that order.
        final String message = String.format(
                "Do you want to delete %s order for %s " + "(%s)", type, ticker, company);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(view.getViewContext());
        builder.content(message);
        builder.title(R.string.delete_order_title);
        builder.positiveText(R.string.delete_button);
        builder.negativeText(R.string.cancel_button);

        builder.onPositive(
                (materialDialog, dialogAction) -> {
                    final StopLimitCRUD stopLimitCRUD = new StopLimitCRUD();
                    stopLimitCRUD.deleteOrder(rowId);
                    // Reloads the pending list so the deleted order disappears; if it was the last
                    // one, the empty pending message is shown instead.
                    requestPendingTransactions();
                });

        builder.show();
    }

    /**
     * Converts in input order, one item per record; an empty input yields an empty list.
     */
    @NonNull
    private List<ExecutedTransactionItem> getExecutedTransactionsFromDbObject(
            @NonNull List<TransactionDatabaseModelObject> transactionDatabaseModelObjectList) {
        final List<ExecutedTransactionItem> executedTransactionItemList = new ArrayList<>();

        for (TransactionDatabaseModelObject transactionDatabaseModelObject :
                transactionDatabaseModelObjectList) {
            final ExecutedTransactionItem executedTransactionItem =
                    convertToExecutedTransactionItem(transactionDatabaseModelObject);
            executedTransactionItemList.add(executedTransactionItem);
        }
        return executedTransactionItemList;
    }

    @NonNull
    private List<PendingTransactionItem> getPendingTransactionsFromDbObject(
            @NonNull List<StopLimitDbEntity> stopLimitDbEntities) {
        final List<PendingTransactionItem> pendingTransactionItems = new ArrayList<>();

        for (StopLimitDbEntity stopLimitDbEntity : stopLimitDbEntities) {
            final PendingTransactionItem pendingTransactionItem =
                    convertToPendingTransactionItem(stopLimitDbEntity);
            pendingTransactionItems.add(pendingTransactionItem);
        }
        return pendingTransactionItems;
    }

    /**
     * Creates the shared instance on first call and returns that same instance on every later
     * call.
     */
    @NonNull
    public static TransactionsPresenter getPresenter() {
        if (presenter == null) {
            presenter = new TransactionsPresenterImpl();
        }
        return presenter;
    }

    private void requestExecutedTransactions() {
        if (view == null) {
            return;
        }

        // Context may be absent; then empty-state messages are skipped, but a non-empty list is
        // still delivered.
        Context context = null;

        if (view.getViewContext() != null) {
            context = view.getViewContext();
        }

        try {
            final TransactionDbImplementation databaseImplementation =
                    TransactionDbImplementation.getDbImplementationObject(
                            StockTrainerApplication.getApplicationInstance());
            final List<TransactionDatabaseModelObject> transactionDatabaseModelObjectList =
                    databaseImplementation.getAllTransactionsFromDatabase();

            // A null or empty result shows the no-transactions text rather than an empty list.
            if (transactionDatabaseModelObjectList == null
                    || transactionDatabaseModelObjectList.size() == 0) {
                if (context != null) {
                    view.updateViewWithEmptyTransactionsMessage(
                            context.getString(R.string.stringNoTransactions));
                }
                return;
            }

            final List<ExecutedTransactionItem> executedTransactionItems =
                    getExecutedTransactionsFromDbObject(transactionDatabaseModelObjectList);
            view.updateViewWithExecutedTransactions(executedTransactionItems);
        } catch (Exception e) {
            if (context != null) {
                view.updateViewWithEmptyTransactionsMessage(
                        context.getString(R.string.stringNoTransactions));
            }
            e.printStackTrace();
        }
    }

    private void requestPendingTransactions() {
        if (view == null) {
            return;
        }

        Context context = null;

        if (view.getViewContext() != null) {
            context = view.getViewContext();
        }

        // Unlike the executed path, this read has no exception handling, so a failure propagates
        // to the caller.
        final StopLimitCRUD stopLimitCRUD = new StopLimitCRUD();
        final List<StopLimitDbEntity> stopLimitDbEntityList = stopLimitCRUD.getAllStopLimitOrders();

        if (stopLimitDbEntityList == null || stopLimitDbEntityList.isEmpty()) {
            if (context != null) {
                view.updateViewWithEmptyTransactionsMessage(
                        context.getString(R.string.stringNoPendingTransactions));
            }
            return;
        }

        // Sorts in place by StopLimitDbEntity's natural ordering before conversion, so the rows
        // keep that order.
        Collections.sort(stopLimitDbEntityList);

        final List<PendingTransactionItem> pendingTransactionItemList =
                getPendingTransactionsFromDbObject(stopLimitDbEntityList);
        view.updateViewWithPendingTransactions(pendingTransactionItemList);
    }

    @Override
    public void bindView(TransactionsView view) {
        this.view = view;
    }

    @Override
    public void onEditTransactionItem(final PendingTransactionItem item) {
        editPendingTransactionItem(item);
    }

    /**
     * Opens quotes and news for a tapped row, only when a view is bound and the item has both a
     * non-empty ticker and a non-empty company name.
     */
    @Override
    public void onTransactionItem(final TransactionItem item) {
        if (view == null) {
            return;
        }

        if (item == null) {
            return;
        }

        if (TextUtils.isEmpty(item.getTicker())) {
            return;
        }

        if (TextUtils.isEmpty(item.getCompanyName())) {
            return;
        }

        String ticker = item.getTicker();
        String company = item.getCompanyName();

        final StockQuoteAndNewsRetriever stockQuoteAndNewsRetriever =
                new StockQuoteAndNewsRetriever(view.getViewActivity());
        stockQuoteAndNewsRetriever.retrieveQuotesAndNews(ticker, company);
    }

    @Override
    public void pause() {
        if (transactionGroupType == null) {
            transactionGroupType = Constants.TRANSACTION_GROUP_TYPE.TRANSACTIONS_EXECUTED;
        }
        currentTransactionGroupType = transactionGroupType;
    }

    @Override
    public void refresh() {
        if (view == null) {
            return;
        }

        if (transactionGroupType == null) {
            transactionGroupType = Constants.TRANSACTION_GROUP_TYPE.TRANSACTIONS_EXECUTED;
        }

        requestTransactions(transactionGroupType);
    }

    @Override
    public void requestTransactions(Constants.TRANSACTION_GROUP_TYPE type) {
        if (view == null) {
            return;
        }

        if (type == Constants.TRANSACTION_GROUP_TYPE.TRANSACTIONS_EXECUTED) {
            AnalyticsTracker.sendEventToAnalytics(view.getViewActivity(), "ui_event", "button_press", "Transactions - Executed",
                    null);
            transactionGroupType = Constants.TRANSACTION_GROUP_TYPE.TRANSACTIONS_EXECUTED;
            requestExecutedTransactions();
        } else {
            AnalyticsTracker.sendEventToAnalytics(view.getViewActivity(), "ui_event", "button_press", "Transactions - Pending",
                    null);
            transactionGroupType = Constants.TRANSACTION_GROUP_TYPE.TRANSACTIONS_PENDING;
            requestPendingTransactions();
        }
    }

    @Override
    public void resume() {
        if (view == null) {
            return;
        }

        view.updateMarginForAds();

        if (currentTransactionGroupType == null) {
            currentTransactionGroupType = Constants.TRANSACTION_GROUP_TYPE.TRANSACTIONS_EXECUTED;
        }

        // Setting transactionGroupType before syncing the radio button matters here. If the button
        // change calls transactionTypeChanged with the same type, that call returns early, and the
        // list is loaded once by the request below.
        transactionGroupType = currentTransactionGroupType;
        view.updateTransactionRadioButton(currentTransactionGroupType);

        requestTransactions(currentTransactionGroupType);
    }

    @Override
    public void transactionTypeChanged(
            Constants.TRANSACTION_GROUP_TYPE transactionGroupType, boolean checked) {
        // Unchecked events are ignored, and re-checking the group already current does not reload.
        if (checked) {

            if (this.transactionGroupType == transactionGroupType) {
                return;
            }

            this.transactionGroupType = transactionGroupType;
            requestTransactions(transactionGroupType);
        }
    }
}
