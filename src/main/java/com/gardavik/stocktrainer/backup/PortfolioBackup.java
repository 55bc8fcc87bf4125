/*
 * Reads every stored stock from the stocks database of each country listed by BackupRestoreUtils
 * and converts the rows into StockPojo lists for the JSON backup. Each country with rows becomes
 * its own single-entry map in the returned list, which is the shape PortfolioRestore reads back.
 */
package com.gardavik.stocktrainer.backup;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

public class PortfolioBackup {

    /**
     * For each country, it opens the database with a null country when the name matches the
     * exchange country in preferences, ignoring case, and otherwise by country name. A country
     * whose read throws, or which has no rows, is left out. The result is empty but not null when
     * nothing is found. For example, countries [A, B] where B has no stocks give [{A: [...]}].
     */
    private ArrayList<HashMap<String, ArrayList<StockPojo>>> getPortfolioFromAllDBs(StockTrainerApplication application) {

        PreferenceStore preferenceStore = new PreferenceStore(application);
        String defaultCountry = preferenceStore.getStockExchangeCountry();

        ArrayList<String> databaseCountries = BackupRestoreUtils.getAllDatabaseCountries(application);

        ArrayList<HashMap<String, ArrayList<StockPojo>>> backupData = new ArrayList<>();

        for (String country : databaseCountries) {

            StocksDbImplementation stocksDbImplementation;
            HashMap<String, ArrayList<StockPojo>> hashNode = new HashMap<>();

            ArrayList<StockPojo> pojoList = new ArrayList<>();
            ArrayList<StockDatabaseModelObject> dbList;

            boolean successForThisCountry = false;

            try {

                if (country.equalsIgnoreCase(defaultCountry)) {

                    stocksDbImplementation = StocksDbImplementation.getDbImplementationObject(application, null);
                }
                else {
                    stocksDbImplementation = StocksDbImplementation.getDbImplementationObject(application, country);
                }

                dbList = stocksDbImplementation.getAllStocksFromDatabase();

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
            StocksDbImplementation.resetDbImplementationObject();
        }

        return backupData;
    }

    public ArrayList<HashMap<String, ArrayList<StockPojo>>> backup(StockTrainerApplication application) {

        return getPortfolioFromAllDBs(application);
    }
}
