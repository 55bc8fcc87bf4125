/*
 * Writes backed-up transactions back into the per-country transaction databases. Each list element
 * maps one country to its TransactionPojo list, as built by TransactionsBackup. Each list is
 * converted into TransactionDatabaseModelObject rows and inserted in one call per country. The
 * static database object is reset after each country and again at the end.
 */
package com.gardavik.stocktrainer.backup;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.dbhelper.TransactionDbImplementation;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TransactionsRestore {

    /**
     * Copies every pojo field onto a new model object, including the original row id. Returns an
     * empty list, not null, for null or empty input.
     */
    private ArrayList<TransactionDatabaseModelObject> getTransactionDbObjList(ArrayList<TransactionsBackup.TransactionPojo> pojoList) {
        ArrayList<TransactionDatabaseModelObject> dbList = new ArrayList<>();

        if (pojoList != null && !pojoList.isEmpty()) {

            for (TransactionsBackup.TransactionPojo pojo : pojoList) {

                TransactionDatabaseModelObject stockObject = new TransactionDatabaseModelObject();

                stockObject.setRowId(pojo.id);

                stockObject.setDate(pojo.date);
                stockObject.setType(pojo.type);
                stockObject.setTicker(pojo.ticker);
                stockObject.setCompany(pojo.name);
                stockObject.setQuantity(pojo.quantity);
                stockObject.setPricePerShare(pojo.pricePerShare);
                stockObject.setBuyPrice(pojo.buyPrice);
                stockObject.setTransactionTotal(pojo.total);
                stockObject.setGainOrLossValue(pojo.gainOrLoss);

                // Any text other than "true" in some letter case, such as "yes", sets the flag to
                // false.
                if (pojo.isGain.equalsIgnoreCase("true")) {

                    stockObject.setGainFlag(true);
                }
                else {
                    stockObject.setGainFlag(false);
                }

                dbList.add(stockObject);
            }
        }

        return dbList;
    }

    /**
     * Nodes whose list is missing or empty are skipped. The rest are inserted into the default
     * database when the country matches the preference exchange country, ignoring case, and
     * otherwise into the database named by that country.
     */
    private boolean restoreDatabase(StockTrainerApplication application,
                                    ArrayList<HashMap<String, ArrayList<TransactionsBackup.TransactionPojo>>> backupDate) {
        boolean restoreSuccessful = true;

        PreferenceStore preferenceStore = new PreferenceStore(application);
        String defaultCountry = preferenceStore.getStockExchangeCountry();

        if (backupDate != null && !backupDate.isEmpty()) {

            for (HashMap<String, ArrayList<TransactionsBackup.TransactionPojo>> hashNode : backupDate) {

                String country = "";

                // The loop keeps the last key seen. Backup nodes hold one key, so that key is the
                // country. An empty node leaves country as "", and the node is then skipped.
                Iterator<String> it = hashNode.keySet().iterator();
                while (it.hasNext()) {

                    country = it.next();
                }

                ArrayList<TransactionsBackup.TransactionPojo> pojoList = hashNode.get(country);

                if (pojoList != null && !pojoList.isEmpty()) {

                    ArrayList<TransactionDatabaseModelObject> dbList = getTransactionDbObjList(pojoList);

                    TransactionDbImplementation dbImplementation;

                    if (country.equalsIgnoreCase(defaultCountry)) {

                        dbImplementation = TransactionDbImplementation.getDbImplementationObject(application, null);
                    }
                    else {
                        dbImplementation = TransactionDbImplementation.getDbImplementationObject(application, country);
                    }

                    dbImplementation.insertTransactionListInDatabase(dbList);

                    // Reset before the next node so each country's insert gets its own object.
                    TransactionDbImplementation.resetDbImplementationObject();
                }
            }
        }

        // Also runs when the input was empty, so the static object is cleared on every path.
        TransactionDbImplementation.resetDbImplementationObject();

        return restoreSuccessful;
    }

    /**
     * Returns false for null or empty input without opening any database.
     */
    public boolean restore(StockTrainerApplication application,
                           ArrayList<HashMap<String, ArrayList<TransactionsBackup.TransactionPojo>>> backupData) {
        boolean restoreSuccessful = false;

        if (backupData != null && !backupData.isEmpty()) {

            restoreSuccessful = restoreDatabase(application, backupData);
        }

        return restoreSuccessful;
    }

}
