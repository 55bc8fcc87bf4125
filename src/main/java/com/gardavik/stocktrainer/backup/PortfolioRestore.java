/*
 * Writes backed-up portfolio stocks back into the per-country stocks databases. Each list element
 * maps one country to its StockPojo list, as built by PortfolioBackup. Each list is converted into
 * database model objects and inserted, and the static database object is reset after each country
 * and once more at the end.
 */
package com.gardavik.stocktrainer.backup;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PortfolioRestore {

    /**
     * Uses the same country rule as PortfolioBackup: a name that matches the preference exchange
     * country, ignoring case, opens the default database with a null country. Nodes whose list is
     * missing or empty are skipped.
     */
    private boolean restoreDatabase(StockTrainerApplication application,
                                    ArrayList<HashMap<String, ArrayList<StockPojo>>> backupDate) {
        boolean restoreSuccessful = true;

        PreferenceStore preferenceStore = new PreferenceStore(application);
        String defaultCountry = preferenceStore.getStockExchangeCountry();

        if (backupDate != null && !backupDate.isEmpty()) {

            for (HashMap<String, ArrayList<StockPojo>> hashNode : backupDate) {

                String country = "";

                // The loop keeps the last key seen. Backup nodes hold one key, so that key is the
                // country. An empty node leaves country as "", its lookup returns null, and the
                // node is skipped.
                Iterator<String> it = hashNode.keySet().iterator();
                while (it.hasNext()) {

                    country = it.next();
                }

                ArrayList<StockPojo> pojoList = hashNode.get(country);

                if (pojoList != null && !pojoList.isEmpty()) {

                    ArrayList<StockDatabaseModelObject> dbList = StockPojo.getStockDbModelFromStockPojo(pojoList);

                    StocksDbImplementation stocksDbImplementation;

                    if (country.equalsIgnoreCase(defaultCountry)) {

                        stocksDbImplementation = StocksDbImplementation.getDbImplementationObject(application, null);
                    }
                    else {
                        stocksDbImplementation = StocksDbImplementation.getDbImplementationObject(application, country);
                    }

                    stocksDbImplementation.insertStockListToDatabase(dbList);

                    // Reset before the next node so each country's insert gets its own object.
                    StocksDbImplementation.resetDbImplementationObject();
                }
            }
        }

        // Also runs when the input was empty, so the static object is cleared on every path.
        StocksDbImplementation.resetDbImplementationObject();

        return restoreSuccessful;
    }

    /**
     * Returns false for null or empty input without touching any database.
     */
    public boolean restore(StockTrainerApplication application,
                           ArrayList<HashMap<String, ArrayList<StockPojo>>> backupData) {
        boolean restoreSuccessful = false;

        if (backupData != null && !backupData.isEmpty()) {

            restoreSuccessful = restoreDatabase(application, backupData);
        }

        return restoreSuccessful;
    }

}
