/*
 * Gathers balance, portfolio, watchlist and transaction data through four backup helpers and
 * serializes it with Gson into one JSON document. It writes that JSON as a plain text file on
 * external storage, then compresses it into a zip archive. getBackupDataAsString builds the JSON,
 * and its finally block resets the static database implementation objects of all four stores.
 * backup() calls it first, then writes, zips and removes the plain text file. It returns true only
 * when the zip step reports success.
 */
package com.gardavik.stocktrainer.backup;

import android.app.Activity;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.dbhelper.TransactionDbImplementation;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.utils.FileWriterExternalStorage;
import com.gardavik.stocktrainer.utils.ZipUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseBackup {

    /**
     * Passed to every backup helper and to BackupRestoreUtils, which derive file names and paths
     * from it.
     */
    public StockTrainerApplication theApp;
    /**
     * Handed to FileWriterExternalStorage when the plain text file is written.
     */
    public Activity activity;

    public DatabaseBackup(StockTrainerApplication application, Activity activity) {
        theApp = application;
        this.activity = activity;
    }

    /**
     * Returns the JSON text, or null if any helper or Gson throws. A section that comes back null
     * or empty gets no key in the map. For example, if only balance and transactions hold rows,
     * the result is {"backup":{"balance":[...],"transaction":[...]}}, with key order not fixed
     * because a HashMap is used.
     */
    private String getBackupDataAsString() {
        String backupDataAsString;
        try {
            BalanceBackup balanceBackup = new BalanceBackup();
            PortfolioBackup portfolioBackup = new PortfolioBackup();
            WatchlistBackup watchlistBackup = new WatchlistBackup();
            TransactionsBackup transactionsBackup = new TransactionsBackup();

            ArrayList<BalanceBackup.BalancePojo> balanceList = balanceBackup.backup(theApp);
            ArrayList<HashMap<String, ArrayList<StockPojo>>> portfolioList = portfolioBackup.backup(theApp);
            ArrayList<HashMap<String, ArrayList<StockPojo>>> watchList = watchlistBackup.backup(theApp);
            ArrayList<HashMap<String, ArrayList<TransactionsBackup.TransactionPojo>>> transactionList = transactionsBackup.backup(theApp);

            HashMap<String, Object> backupMap = new HashMap<>();

            if (balanceList != null && !balanceList.isEmpty()) {
                backupMap.put("balance", balanceList);
            }

            if (portfolioList != null && !portfolioList.isEmpty()) {
                backupMap.put("portfolio", portfolioList);
            }

            if (watchList != null && !watchList.isEmpty()) {
                backupMap.put("watchlist", watchList);
            }

            if (transactionList != null && !transactionList.isEmpty()) {
                backupMap.put("transaction", transactionList);
            }

            HashMap<String, HashMap<String, Object>> top = new HashMap<>();
            // The single top-level key "backup" is the one DatabaseRestore checks for before
            // reading any section.
            top.put("backup", backupMap);

            Gson gson = new Gson();
            backupDataAsString = gson.toJson(top);

            return backupDataAsString;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Runs whether the JSON was built or an exception was caught, so the database objects
            // opened by the helpers are cleared in both cases.
            BalanceDbImplementation.resetDbImplementationObject();
            StocksDbImplementation.resetDbImplementationObject();
            WatchListDbImplementation.resetDbImplementationObject();
            TransactionDbImplementation.resetDbImplementationObject();
        }

        return null;
    }

    public boolean backup() {
        boolean backupSuccessful = false;
        String backupDataAsString;

        backupDataAsString = getBackupDataAsString();

        try {
            // A null or empty string means building the JSON failed, so nothing is written and the
            // method returns false.
            if (backupDataAsString != null && backupDataAsString.length() > 0){
                if (FileWriterExternalStorage.writeFileToSdCard(activity, backupDataAsString, "stocktrainer/backup", BackupRestoreUtils.getPlainTextBackupFileName(theApp))) {
                    // File written to local storage
                    // It is then compressed to a zip file

                    ZipUtils zipUtils = new ZipUtils();

                    String[] filesToZip = BackupRestoreUtils.getSourceFilesToZip(theApp);
                    String zipFileFullPath = BackupRestoreUtils.getDestinationZipFile(theApp);

                    // All source paths go to the zip call, but only the first is checked for
                    // existence here and deleted afterwards.
                    if (filesToZip != null && filesToZip.length > 0 && filesToZip[0] != null && !filesToZip[0].isEmpty() && zipFileFullPath != null && !zipFileFullPath.isEmpty()) {
                        File file = new File(filesToZip[0]);

                        // The backup counts as successful only if the first source file exists and
                        // the zip call returns true; otherwise the plain text file is left in
                        // place.
                        if (file.exists() && zipUtils.zip(filesToZip, zipFileFullPath)) {
                            backupSuccessful = true;

                            // Delete the plain text file after zip is created successfully

                            file.delete();
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // An exception from writing or zipping leaves backupSuccessful false, so callers see a
            // plain false result.
            e.printStackTrace();
        }

        return backupSuccessful;
    }

}
