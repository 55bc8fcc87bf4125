/*
 * Reads every transaction from the transaction database of each country listed by
 * BackupRestoreUtils and turns the rows into TransactionPojo lists for the JSON backup. Countries
 * follow the same rule as the stock backups: the preference exchange country opens the default
 * database with a null country. Each country with rows becomes a single-entry map in the returned
 * list. The static database object is reset after each country.
 */
package com.gardavik.stocktrainer.backup;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.dbhelper.TransactionDbImplementation;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

public class TransactionsBackup {

    /**
     * Returns null for null or empty input. The boolean gain flag is stored as the text "true" or
     * "false", which TransactionsRestore compares against "true" ignoring case.
     */
    private ArrayList<TransactionPojo> getTransactionPojoList(ArrayList<TransactionDatabaseModelObject> dbList) {
        ArrayList<TransactionPojo> pojoList = null;

        if (dbList != null && !dbList.isEmpty()) {
            pojoList = new ArrayList<>();

            for (TransactionDatabaseModelObject stockObject : dbList) {

                TransactionPojo pojo = new TransactionPojo();

                pojo.id = stockObject.getRowId();

                pojo.date = stockObject.getDate();
                pojo.type = stockObject.getType();
                pojo.ticker = stockObject.getTicker();
                pojo.name = stockObject.getCompany();
                pojo.quantity = stockObject.getQuantity();
                pojo.pricePerShare = stockObject.getPricePerShare();
                pojo.buyPrice = stockObject.getBuyPrice();
                pojo.total = stockObject.getTransactionTotal();
                pojo.gainOrLoss = stockObject.getGainOrLossValue();
                if (stockObject.getGainFlag()) {

                    pojo.isGain = "true";
                }
                else {
                    pojo.isGain = "false";
                }

                pojoList.add(pojo);
            }
        }

        return pojoList;
    }

    /**
     * A country whose read throws, or which has no transactions, is left out. The list is empty
     * but not null when nothing is found. For example, countries [A, B] where only B has rows give
     * [{B: [...]}].
     */
    private ArrayList<HashMap<String, ArrayList<TransactionPojo>>> getTransactionsFromAllDBs(StockTrainerApplication application) {

        ArrayList<HashMap<String, ArrayList<TransactionPojo>>> backupData = new ArrayList<>();

        PreferenceStore preferenceStore = new PreferenceStore(application);
        String defaultCountry = preferenceStore.getStockExchangeCountry();

        ArrayList<String> databaseCountries = BackupRestoreUtils.getAllDatabaseCountries(application);

        for (String country : databaseCountries) {

            TransactionDbImplementation dbImplementation;
            HashMap<String, ArrayList<TransactionPojo>> hashNode = new HashMap<>();

            ArrayList<TransactionPojo> pojoList = new ArrayList<>();
            ArrayList<TransactionDatabaseModelObject> dbList;

            boolean successForThisCountry = false;

            try {

                // The name matching the preference exchange country, ignoring case, opens the
                // default database by passing a null country.
                if (country.equalsIgnoreCase(defaultCountry)) {

                    dbImplementation = TransactionDbImplementation.getDbImplementationObject(application, null);
                }
                else {
                    dbImplementation = TransactionDbImplementation.getDbImplementationObject(application, country);
                }

                dbList = dbImplementation.getAllTransactionsFromDatabase();

                pojoList = getTransactionPojoList(dbList);

                successForThisCountry = true;
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            if (successForThisCountry && pojoList != null && !pojoList.isEmpty()) {

                hashNode.put(country, pojoList);

                backupData.add(hashNode);
            }

            // Cleared after every country, whether or not the read succeeded, before the next
            // country's object is requested.
            TransactionDbImplementation.resetDbImplementationObject();
        }

        return backupData;
    }

    public ArrayList<HashMap<String, ArrayList<TransactionPojo>>> backup(StockTrainerApplication application) {
        return getTransactionsFromAllDBs(application);
    }

    /**
     * JSON shape of one transaction row, with field names as JSON keys. Amounts and quantity are
     * kept as strings, exactly as the model object returns them.
     */
    public static class TransactionPojo {

        public long id;
        public String date;
        public String type;
        public String ticker;
        public String name;

        public String quantity;
        public String pricePerShare;
        public String buyPrice;
        public String total;

        /**
         * Holds "true" or "false", not a boolean, matching how both converters read and write it.
         */
        public String isGain;
        public String gainOrLoss;
    }
}
