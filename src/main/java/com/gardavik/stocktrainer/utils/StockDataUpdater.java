/*
 * Lets the user rename a stock's company name and ticker through a dialog, then rewrites the
 * matching rows in the stocks, watch list and transaction tables. showStockUpdateDialog builds the
 * dialog, and setupDialog fills in the disabled old values and captures the two new-value fields,
 * which the positive button reads before calling updateStock. updateStock carries the old ticker's
 * dot suffix over to the new ticker, updates each table that has matches, and then restarts the
 * app through ApplicationManager.
 */
package com.gardavik.stocktrainer.utils;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.dbhelper.TransactionDbImplementation;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.rey.material.widget.EditText;

import java.util.ArrayList;

public class StockDataUpdater {
    public Activity activity;
    public String oldCompanyName;
    public String oldCompanyTicker;
    /**
     * Both new-value fields are set only by setupDialog and stay null until it runs or if the view
     * lacks them; onPositive uses them without a null check.
     */
    public EditText newCompanyNameEdit;
    public EditText newCompanyTickerEdit;

    public StockDataUpdater(Activity sourceActivity, String stockCompanyName, String stockTickerSymbol) {
        activity = sourceActivity;
        oldCompanyName = stockCompanyName;
        oldCompanyTicker = stockTickerSymbol;
    }

    /**
     * Builds the dialog without showing it; its fields are looked up afterwards by setupDialog.
     */
    private MaterialDialog createDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(R.string.updateStockTitle)
                .customView(R.layout.stock_data_updater_layout, true)
                .positiveText(R.string.updateStockData)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Text is taken as typed, with no trimming, so surrounding spaces become
                        // part of the new name or ticker.
                        String newCompanyName = newCompanyNameEdit.getText().toString();
                        String newCompanyTicker = newCompanyTickerEdit.getText().toString();

                        updateStock(newCompanyName, newCompanyTicker);
                    }

                    // Cancel leaves every table untouched.
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                })
                .build();


        return dialog;
    }

    /**
     * Old values are shown but disabled so only the new-value fields can be edited; if there is no
     * custom view, all of this is skipped and the new-value fields stay null.
     */
    private void setupDialog(MaterialDialog dialog) {
        // What needs to be done here?
        // We need to set up the old company data automatically on the Edit Texts
        View view = dialog.getCustomView();

        if(view != null) {
            EditText oldCompanyNameEdit = (EditText)view.findViewById(R.id.oldCompanyName);
            EditText oldCompanyTickerEdit = (EditText)view.findViewById(R.id.oldCompanySymbol);

            if(oldCompanyNameEdit != null) {
                oldCompanyNameEdit.setText(oldCompanyName);
                oldCompanyNameEdit.setEnabled(false);
            }

            if(oldCompanyTickerEdit != null) {
                oldCompanyTickerEdit.setText(oldCompanyTicker);
                oldCompanyTickerEdit.setEnabled(false);
            }

            newCompanyNameEdit = (EditText)view.findViewById(R.id.newCompanyName);
            newCompanyTickerEdit = (EditText)view.findViewById(R.id.newCompanyTicker);
        }
    }

    /**
     * A null or empty new name or ticker returns before any table is touched and without a
     * restart.
     */
    private void updateStock(String newCompanyName, String newStockTickerSymbol) {
        if(newCompanyName == null || newCompanyName.isEmpty() || newStockTickerSymbol == null || newStockTickerSymbol.isEmpty()) {
            return;
        }

        // Slice off the part of the old ticker from the last "." on, e.g. ".NS"
        String indianSuffix = "";
        // Example: old ticker ABC.NS gives lastIndex 3 and suffix .NS, so a new ticker XYZ becomes
        // XYZ.NS while XYZ.NS stays as typed. With no dot, or a dot only at index 0, the suffix
        // stays empty and the new ticker is unchanged.
        int lastIndex = oldCompanyTicker.lastIndexOf('.');
        if (lastIndex > 0) { // Only when a "." exists after the first character
            try {
                // The suffix keeps its "." (a trailing "." gives the suffix ".").
                indianSuffix = oldCompanyTicker.substring(lastIndex, oldCompanyTicker.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Ensure that this suffix is present in the new stock ticker symbol
        if(indianSuffix != null && indianSuffix.length() > 0 && !newStockTickerSymbol.endsWith(indianSuffix)) {
            newStockTickerSymbol = newStockTickerSymbol + indianSuffix;
        }

        // Now we have the full information about what the new stock data needs to be, replace the old stock data in our databases
        StocksDbImplementation dbImplementation = StocksDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance());
        // Each table is fetched on its own; a null implementation skips only that table and the
        // remaining tables are still updated.
        if(dbImplementation != null) {
            ArrayList<StockDatabaseModelObject> stockDataToUpdate = dbImplementation.getAllStocksFromDatabase();
            StockDatabaseModelObject stockDetailsToUpdate = null;

            // Matches on ticker, ignoring case. When several rows match, only the last one is
            // updated.
            for(StockDatabaseModelObject dataObject : stockDataToUpdate) {
                // The match ignores case, so a stored abc.ns matches an old ticker of ABC.NS.
                if(dataObject.getTickerSymbol().equalsIgnoreCase(oldCompanyTicker)) {
                    stockDetailsToUpdate = dataObject;
                }
            }

            if(stockDetailsToUpdate != null) {
                stockDetailsToUpdate.setCompanyName(newCompanyName);
                stockDetailsToUpdate.setTickerSymbol(newStockTickerSymbol);
                dbImplementation.updateStockData(stockDetailsToUpdate);
            }
        }

        // Do the same for WatchList
        WatchListDbImplementation watchListDbImplementation = WatchListDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance());
        if(watchListDbImplementation != null) {
            ArrayList<StockDatabaseModelObject> watchlistDataToUpdate = watchListDbImplementation.getAllStocksFromDatabase();
            StockDatabaseModelObject watchlistEntryToUpdate = null;

            // As with stocks, only the last matching watch list row is kept and updated.
            for(StockDatabaseModelObject dataObject : watchlistDataToUpdate) {
                if(dataObject.getTickerSymbol().equalsIgnoreCase(oldCompanyTicker)) {
                    watchlistEntryToUpdate = dataObject;
                }
            }

            if(watchlistEntryToUpdate != null) {
                watchlistEntryToUpdate.setCompanyName(newCompanyName);
                watchlistEntryToUpdate.setTickerSymbol(newStockTickerSymbol);
                watchListDbImplementation.updateStockData(watchlistEntryToUpdate);
            }
        }

        // Do the same for the Transactions table as well
        TransactionDbImplementation transactionDbImplementation = TransactionDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance());
        if(transactionDbImplementation != null) {
            ArrayList<TransactionDatabaseModelObject> transactionDataToUpdate =  transactionDbImplementation.getAllTransactionsFromDatabase();
            ArrayList<TransactionDatabaseModelObject> transactionsToUpdate = new ArrayList<>();

            // Unlike the other two tables, every matching transaction is collected, and each one
            // is updated.
            for (TransactionDatabaseModelObject dataObject : transactionDataToUpdate) {
                if(dataObject.getTicker().equalsIgnoreCase(oldCompanyTicker)) {
                    transactionsToUpdate.add(dataObject);
                }
            }

            if(transactionsToUpdate.size() > 0) {
                for(TransactionDatabaseModelObject dataObject : transactionsToUpdate) {
                    dataObject.setCompany(newCompanyName);
                    dataObject.setTicker(newStockTickerSymbol);
                    transactionDbImplementation.updateStockData(dataObject);
                }
            }
        }

        // Runs whenever the input passed the empty check, even when no row matched in any table.
        ApplicationManager.restartApp(activity, 50);
    }

    /**
     * Order matters: setupDialog needs the built dialog's custom view, and it must finish before
     * show so that the positive button finds its fields. Any exception is caught and printed, so a
     * failure leaves no dialog instead of reaching the caller.
     */
    public void showStockUpdateDialog() {
        try {
            MaterialDialog dialog = createDialog();
            setupDialog(dialog);
            dialog.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
