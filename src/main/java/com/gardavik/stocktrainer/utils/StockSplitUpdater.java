/*
 * Lets the user record a stock split or reverse split for one held stock: a dialog collects an
 * integer factor and the split type, then the matching stock row and all matching transactions are
 * rescaled in the database and the app is restarted. showStockUpdateDialog must run first, because
 * setupDialog fills the view fields that the positive-button handler reads. Quantities and buy
 * prices are stored as strings, so each update parses them, scales them and writes them back as
 * strings.
 */
package com.gardavik.stocktrainer.utils;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.dbhelper.TransactionDbImplementation;

import java.util.ArrayList;

/**
 * This class is used to update stock data for a particular stock (when a split or reverse split takes place)
 *
 */

public class StockSplitUpdater {
    public Activity activity;
    /**
     * Provides the ticker used to find rows, and the quantity and buy price from which the held
     * stock's new values are computed.
     */
    public MyStocksData stockData;

    /**
     * Any split type other than REGULAR_SPLIT is treated as a reverse split by the scaling
     * helpers.
     */
    public final static int REGULAR_SPLIT = 1;
    public final static int REVERSE_SPLIT = 2;

    /**
     * Null until setupDialog finds them in the custom view; onPositive reads them without a null
     * check.
     */
    public EditText splitFactorEdit;
    public RadioButton radioRegularSplit;
    public RadioButton radioReverseSplit;

    public StockSplitUpdater(Activity activity, MyStocksData stockData) {
        this.activity = activity;
        this.stockData = stockData;
    }

    /**
     * Create, then bind views, then show; any exception along the way is printed and no dialog
     * appears.
     */
    public void showStockUpdateDialog(){
        try {
            // Create the dialog
            MaterialDialog stockSplitDialog = createDialog();
            setupDialog(stockSplitDialog);
            stockSplitDialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MaterialDialog createDialog(){
        return new MaterialDialog.Builder(activity)
                .title(R.string.stockSplitTitle)
                .customView(R.layout.stock_split_updater_layout, true)
                .positiveText(R.string.updateStockData)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        try {
                            // A blank or non-numeric factor throws here; the catch below prints it
                            // and no data is changed.
                            int factor = Integer.parseInt(splitFactorEdit.getText().toString());
                            int splitType = REGULAR_SPLIT;
                            // The type is read only from the reverse button; with neither checked
                            // it falls back to a regular split.
                            if (radioReverseSplit.isChecked()){
                                splitType = REVERSE_SPLIT;
                            }
                            updateStock(factor, splitType);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // Nothing to undo on cancel, because no data is written before the positive
                    // button is pressed.
                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                }).build();
    }

    /**
     * If the dialog has no custom view, the fields stay null and a later positive press fails
     * inside onPositive's catch.
     */
    private void setupDialog(MaterialDialog dialog){
        View dialogContent = dialog.getCustomView();

        if (null != dialogContent){
            splitFactorEdit = (EditText)dialogContent.findViewById(R.id.splitFactorEdit);
            radioRegularSplit = (RadioButton)dialogContent.findViewById(R.id.radioSplit);
            radioReverseSplit = (RadioButton)dialogContent.findViewById(R.id.radioReverseSplit);

            // Regular split is selected by default, matching the fallback in onPositive.
            radioRegularSplit.setChecked(true);
            radioReverseSplit.setChecked(false);

            // Manually handle radio button events (only one radio option should be checked at any point)
            CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                    // Unchecked events are ignored, so the setChecked(false) call made here does
                    // not trigger further changes; checking one button clears the other.
                    if (isChecked){
                        radioRegularSplit.setChecked(radioRegularSplit == v);
                        radioReverseSplit.setChecked(radioReverseSplit == v);
                    }
                }
            };
            radioRegularSplit.setOnCheckedChangeListener(checkListener);
            radioReverseSplit.setOnCheckedChangeListener(checkListener);
        }
    }

    /**
     * Quantity must parse as a whole number, and a reverse split truncates: 7 shares with factor 2
     * become 3, while a regular split of 10 by 3 gives 30.
     */
    private static String splitQuantity(String quantity, int factor, int splitType) {
        long count = Long.parseLong(quantity);
        return String.valueOf(splitType == REGULAR_SPLIT ? count * factor : count / factor);
    }

    /**
     * The price moves opposite to the quantity: 50.0 with a regular factor of 2 becomes 25.0, and
     * a reverse factor of 2 gives 100.0.
     */
    private static String splitBuyPrice(String buyPrice, int factor, int splitType) {
        double price = Double.parseDouble(buyPrice);
        return String.valueOf(splitType == REGULAR_SPLIT ? price / ((double)factor) : price * ((double)factor));
    }

    // Update stock data based on the specified split factor and split type
    private void updateStock(int factor, int splitType){
        // A zero factor would divide by zero in the reverse quantity, and negative factors would
        // flip signs, so both are ignored.
        if (factor <= 0){
            return;
        }

        if (stockData == null){
            return;
        }

        // The new values come from stockData, not from the database row, so the stored stock gets
        // values scaled from what this screen holds.
        String newQuantity = splitQuantity(stockData.getQuantity(), factor, splitType);
        String newBuyPrice = splitBuyPrice(stockData.getBuyPrice(), factor, splitType);

        // First update "my stocks" for correct values
        StocksDbImplementation dbImplementation = StocksDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance());
        // If no stock DB object is available, this step is skipped and transactions are still
        // updated.
        if (null != dbImplementation) {
            ArrayList<StockDatabaseModelObject> myStocksToDatabase = dbImplementation.getAllStocksFromDatabase();

            StockDatabaseModelObject selectedDbMyStock = null;
            for (StockDatabaseModelObject dbStockItem : myStocksToDatabase){
                // Matches on ticker, ignoring case. If several entries match, the
                // last one wins.
                if (dbStockItem.getTickerSymbol().equalsIgnoreCase(stockData.getTicker())) {
                    selectedDbMyStock = dbStockItem;
                }
            }

            // If no row matches the ticker, nothing is written for the held stock and the
            // transactions are still processed.
            if (selectedDbMyStock != null) {
                selectedDbMyStock.setBuyPrice(newBuyPrice);
                selectedDbMyStock.setStocksOwned(newQuantity);
                dbImplementation.updateStockData(selectedDbMyStock);
            }
        }

        // Do the same for all relevant transactions
        TransactionDbImplementation tDbImplementation = TransactionDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance());
        // Parse failures in a transaction's quantity or price propagate up to onPositive's catch.
        if (null != tDbImplementation) {
            ArrayList<TransactionDatabaseModelObject> transactionsToDatabase = tDbImplementation.getAllTransactionsFromDatabase();
            ArrayList<TransactionDatabaseModelObject> relevantTransactionList = new ArrayList<>();

            for (TransactionDatabaseModelObject dbTransactionItem : transactionsToDatabase){
                // Each matching transaction is scaled by its own quantity and buy price.
                if (dbTransactionItem.getTicker().equalsIgnoreCase(stockData.getTicker())) {
                    relevantTransactionList.add(dbTransactionItem);
                }
            }

            // Every matching transaction is rewritten, each from its own stored values, using the
            // same factor and type as the held stock.
            if (relevantTransactionList.size() > 0) {
                for (TransactionDatabaseModelObject tModel : relevantTransactionList) {
                    tModel.setBuyPrice(splitBuyPrice(tModel.getBuyPrice(), factor, splitType));
                    tModel.setQuantity(splitQuantity(tModel.getQuantity(), factor, splitType));
                    tDbImplementation.updateStockData(tModel);
                }
            }
        }

        // Now restart the app to reflect the changes
        ApplicationManager.restartApp(activity, 50);
    }
}
