/*
 * Reverses the backup. restore() unzips the archive into the backup directory, deletes the
 * archive, reads the extracted JSON text and passes it to restoreDataFromString. That method
 * parses the top-level "backup" object and takes out the balance, portfolio, watchlist and
 * transaction sections. It re-serializes each section into its typed form and hands it to the
 * matching restore helper. Existing prefixed databases are dropped only when a balance section is
 * present, and before any section is written. The plain text file is deleted only when every
 * attempted section reports success.
 */
package com.gardavik.stocktrainer.backup;

import android.app.Activity;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.ZipUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatabaseRestore {

    /**
     * Supplies the backup paths, the database name prefix and the list of the application's
     * databases.
     */
    public StockTrainerApplication theApp;
    /**
     * Used to delete databases; when it is null, deleteAllDatabases removes nothing.
     */
    public Activity activity;

    public DatabaseRestore(StockTrainerApplication application, Activity activity)
    {
        theApp = application;
        this.activity = activity;
    }

    /**
     * Drops every database of the application whose name starts with getDbPrefix(), leaving
     * databases with other names untouched.
     */
    private void deleteAllDatabases()
    {
        String[] list = theApp.getApplicationContext().databaseList();

        String prefix = theApp.getDbPrefix();

        for (String db : list) {

            if (db.startsWith(prefix)) {

                if (activity != null) {

                    activity.deleteDatabase(db);
                }
            }

        }
    }

    /**
     * Reads the extracted plain text file line by line and appends '\n' after each line, so the
     * result ends with a newline even if the file did not. It returns an empty string when the
     * file is missing or a read throws, and restore() treats that as no data.
     */
    private String getBackupFileContents () {

        StringBuilder text = new StringBuilder();

        File file = new File(BackupRestoreUtils.getPlainTextBackupFile(theApp));

        if (file.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null)
                {
                    text.append(line);
                    text.append('\n');
                }

                br.close();

                return text.toString();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return "";
    }
    
    /**
     * Returns true only when at least one section was attempted and every attempted helper
     * reported success. For example, with balance and portfolio present and portfolio failing,
     * attemptCount is 2 and successCount is 1, so the result is false. Input with no "backup" key,
     * or with only empty sections, leaves both counts at 0, which is also false.
     */
    private boolean restoreDataFromString(String backupDataAsString) {
        boolean restoreSuccessful = false;

        // Instead of full parsing, we will use json de-serialization to get the data out
        //
        int attemptCount = 0, successCount = 0;

        Gson gson = new GsonBuilder().serializeNulls().create();

        // Parsing into List<Object> gives each section's elements as generic Gson maps and lists
        // rather than pojos. That is why each section is turned back into JSON and parsed again
        // with its real type below. The ArrayList casts rely on Gson creating ArrayList instances
        // for List values.
        HashMap<String, HashMap<String, List<Object>>> topLevelRestoredDataMap = gson.fromJson(backupDataAsString, new TypeToken<HashMap<String,  HashMap<String, List<Object>>>>(){}.getType());

        if (topLevelRestoredDataMap != null && !topLevelRestoredDataMap.isEmpty() && topLevelRestoredDataMap.containsKey("backup")) {

            HashMap<String, List<Object>> restoredDataMap = topLevelRestoredDataMap.get("backup");

            ArrayList<Object> balanceList = null;
            ArrayList<Object> portfolioList = null;
            ArrayList<Object> watchlistList = null;
            ArrayList<Object> transactionList = null;

            if (restoredDataMap != null && !restoredDataMap.isEmpty())
            {

                if (restoredDataMap.containsKey("balance")) {
                    balanceList = (ArrayList<Object>) restoredDataMap.get("balance");
                }

                if (restoredDataMap.containsKey("portfolio")) {
                    portfolioList = (ArrayList<Object>) restoredDataMap.get("portfolio");
                }

                if (restoredDataMap.containsKey("watchlist")) {
                    watchlistList = (ArrayList<Object>) restoredDataMap.get("watchlist");
                }

                if (restoredDataMap.containsKey("transaction")) {
                    transactionList = (ArrayList<Object>) restoredDataMap.get("transaction");
                }
            }

            // Databases are wiped only in this branch, and before any section is inserted. A
            // backup with no balance section is therefore written into the existing databases
            // without clearing them first.
            if (balanceList != null && ! balanceList.isEmpty()) {
                attemptCount++;

                // BALANCE

                // delete all StockTrainer databases
                deleteAllDatabases();

                Gson subGson = new Gson();
                // This round trip turns the generic maps from the first parse into typed
                // BalancePojo objects. The other three sections repeat the same pattern with their
                // own types.
                String balanceSubString = subGson.toJson(balanceList);

                Gson intermediateGson = new GsonBuilder().serializeNulls().create();
                ArrayList<BalanceBackup.BalancePojo> desBalanceList = intermediateGson.fromJson(balanceSubString, new TypeToken<ArrayList<BalanceBackup.BalancePojo>>(){}.getType());

                BalanceRestore balanceRestore = new BalanceRestore();

                if (balanceRestore.restore(theApp, desBalanceList)) {

                    successCount++;
                }
            }

            // Portfolio and watchlist share the StockPojo shape, but each goes to its own restore
            // helper and database.
            if (portfolioList != null && !portfolioList.isEmpty()) {
                attemptCount++;

                // PORTFOLIO

                Gson subGson = new Gson();
                String portfolioSubString = subGson.toJson(portfolioList);

                Gson intermediateGson = new GsonBuilder().serializeNulls().create();
                ArrayList<HashMap<String, ArrayList<StockPojo>>> desPortfolioList = intermediateGson.fromJson(portfolioSubString, new TypeToken<ArrayList<HashMap<String, ArrayList<StockPojo>>>>(){}.getType());

                PortfolioRestore portfolioRestore = new PortfolioRestore();

                if (portfolioRestore.restore(theApp, desPortfolioList)) {

                    successCount++;
                }
            }

            // Handles the watchlist section the same way, using the StockPojo lists keyed by
            // country.
            if (watchlistList != null && !watchlistList.isEmpty()) {
                attemptCount++;

                // WATCHLIST

                Gson subGson = new Gson();
                String watchlistSubString = subGson.toJson(watchlistList);

                Gson intermediateGson = new GsonBuilder().serializeNulls().create();
                ArrayList<HashMap<String, ArrayList<StockPojo>>> desWatchlistList = intermediateGson.fromJson(watchlistSubString, new TypeToken<ArrayList<HashMap<String, ArrayList<StockPojo>>>>(){}.getType());

                WatchlistRestore watchlistRestore = new WatchlistRestore();

                if (watchlistRestore.restore(theApp, desWatchlistList)) {

                    successCount++;
                }
            }

            // Transactions use their own pojo type, so they are parsed with a separate TypeToken.
            if (transactionList != null && !transactionList.isEmpty()) {
                attemptCount++;

                // TRANSACTION

                Gson subGson = new Gson();
                String transactionSubString = subGson.toJson(transactionList);

                Gson intermediateGson = new GsonBuilder().serializeNulls().create();
                ArrayList<HashMap<String, ArrayList<TransactionsBackup.TransactionPojo>>> desTransactionList = intermediateGson.fromJson(transactionSubString, new TypeToken<ArrayList<HashMap<String, ArrayList<TransactionsBackup.TransactionPojo>>>>(){}.getType());

                TransactionsRestore transactionsRestore = new TransactionsRestore();

                if (transactionsRestore.restore(theApp, desTransactionList)) {
                    successCount++;
                }
            }
        }

        // Requiring attemptCount > 0 keeps a backup with nothing to restore from counting as a
        // success.
        if (attemptCount == successCount && attemptCount > 0)
        {
            restoreSuccessful = true;
        }

        return restoreSuccessful;
    }

    /**
     * Returns false when either path is empty, unzip fails, the extracted text is empty, any
     * section fails, or an exception is thrown.
     */
    public boolean restore() {
        boolean restoreSuccessful = false;

        String zippedBackupFilePath = BackupRestoreUtils.getDestinationZipFile(theApp);
        String extractedBackupDirectory = BackupRestoreUtils.getBackupPathAbsolute();

        try {
            if (zippedBackupFilePath != null && !zippedBackupFilePath.isEmpty() && extractedBackupDirectory != null && !extractedBackupDirectory.isEmpty()) {

                // Extract the data from the zip file in the sdcard path

                ZipUtils zipUtils = new ZipUtils();

                // The trailing "/" marks the backup directory as the extraction target.
                if (zipUtils.unzip(zippedBackupFilePath, extractedBackupDirectory + "/")) {

                    // Files extracted to the path

                    // Retrieve the file contents
                    // Delete the zipped file after extraction is successful
                    File zipFile = new File (zippedBackupFilePath);
                    // The archive is removed as soon as extraction succeeds, before its data is
                    // read. A restore that fails later leaves only the extracted plain text file
                    // behind.
                    if (zipFile.exists()) {

                        zipFile.delete();
                    }

                    // Reads the file extracted into the backup directory by the unzip step above.
                    String backupDataInString = getBackupFileContents();

                    if (backupDataInString != null && !backupDataInString.isEmpty()) {

                        // Restore the data to individual content tables
                        restoreSuccessful = restoreDataFromString(backupDataInString);

                        // When the restore fails, the plain text file is kept in the backup
                        // directory.
                        if (restoreSuccessful) {

                            // Delete the backup plain text file
                            String plainTextBackupFile = BackupRestoreUtils.getPlainTextBackupFile(theApp);
                            if (plainTextBackupFile != null && !plainTextBackupFile.isEmpty()) {

                                File plainTextFile = new File(plainTextBackupFile);

                                if (plainTextFile.exists()) {

                                    plainTextFile.delete();
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception leaves restoreSuccessful at its last value and is only printed.
            e.printStackTrace();
        }

        return restoreSuccessful;
    }

}
