/*
 * Reads every watchlist stock from the watchlist database of each country listed by
 * BackupRestoreUtils and converts the rows into StockPojo lists for the JSON backup. Each country
 * with rows becomes its own single-entry map in the returned list.
 */
package com.gardavik.stocktrainer.backup;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

public class WatchlistBackup {

    /**
     * For each country, it opens the database with a null country when the name matches the
     * preference exchange country, ignoring case, and otherwise by name. A country whose read
     * throws, or which has no rows, is left out, so the result can be empty but is never null. For
     * example, countries [A, B] where A throws give [{B: [...]}] if B has stocks.
     */
    private ArrayList<HashMap<String, ArrayList<StockPojo>>> getWatchlistFromAllDBs(StockTrainerApplication application) {

        PreferenceStore preferenceStore = new PreferenceStore(application);
        String defaultCountry = preferenceStore.getStockExchangeCountry();

        ArrayList<String> databaseCountries = BackupRestoreUtils.getAllDatabaseCountries(application);

        ArrayList<HashMap<String, ArrayList<StockPojo>>> backupData = new ArrayList<>();

        for (String country : databaseCountries) {

            WatchListDbImplementation wlDbImplementation;
            HashMap<String, ArrayList<StockPojo>> hashNode = new HashMap<>();

            ArrayList<StockPojo> pojoList = new ArrayList<>();
            ArrayList<StockDatabaseModelObject> dbList;

            boolean successForThisCountry = false;

            try {

                if (country.equalsIgnoreCase(defaultCountry)) {

                    wlDbImplementation = WatchListDbImplementation.getDbImplementationObject(application, null);
                }
                else {
                    wlDbImplementation = WatchListDbImplementation.getDbImplementationObject(application, country);
                }

                dbList = wlDbImplementation.getAllStocksFromDatabase();

                // Returns null for an empty table, which the check below filters out.
                pojoList = StockPojo.getStockPojoList(dbList);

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
            WatchListDbImplementation.resetDbImplementationObject();
        }

        return backupData;
    }

    public ArrayList<HashMap<String, ArrayList<StockPojo>>> backup(StockTrainerApplication application) {

        return getWatchlistFromAllDBs(application);
    }
}
