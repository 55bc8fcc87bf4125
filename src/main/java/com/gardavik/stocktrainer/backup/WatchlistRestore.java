/*
 * Restores saved watch lists from a backup into the local databases. Each element of the input is
 * a map from an exchange name to the stocks saved for that exchange. restore returns false for a
 * null or empty input. Otherwise restoreDatabase converts each non-empty stock list into database
 * model objects and inserts them through a WatchListDbImplementation chosen for that exchange.
 */
package com.gardavik.stocktrainer.backup;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

public class WatchlistRestore {

    /**
     * Always returns true once it reaches the end, even if nothing was inserted. The exchange
     * country stored in preferences is read once. An entry whose exchange matches it, ignoring
     * case, is written with a null exchange argument; every other entry is written with its own
     * exchange name.
     */
    private boolean restoreDatabase(StockTrainerApplication application, ArrayList<HashMap<String, ArrayList<StockPojo>>> listToRestore) {
            String currentStockExchangeCountry = new PreferenceStore(application).getStockExchangeCountry();
                if (listToRestore != null && !listToRestore.isEmpty()) {
                    for(HashMap<String, ArrayList<StockPojo>> map : listToRestore) {
                        String exchange = "";
                        // Leaves exchange set to the last key the loop visits, so a map with
                        // several keys uses whichever one HashMap order puts last. An empty map
                        // keeps the empty string.
                        for(String stockExchange : map.keySet()) {
                            exchange = stockExchange;
                        }
                        ArrayList<StockPojo> list = map.get(exchange);
                        if(list != null && !list.isEmpty()) {
                            ArrayList<StockDatabaseModelObject> stocksToInsert = StockPojo.getStockDbModelFromStockPojo(list);
                            WatchListDbImplementation.getDbImplementationObject(application, exchange.equalsIgnoreCase(currentStockExchangeCountry) ? null : exchange).insertStockListToDatabase(stocksToInsert);
                            WatchListDbImplementation.resetDbImplementationObject();
                        }
                    }
            }
            // Runs after the loop, so a reset happens even when no list was inserted.
            WatchListDbImplementation.resetDbImplementationObject();
        return true;
    }

    public boolean restore(StockTrainerApplication application, ArrayList<HashMap<String, ArrayList<StockPojo>>> listToRestore) {
        if(listToRestore != null && !listToRestore.isEmpty()) {
            return restoreDatabase(application, listToRestore);
        } else {
            return false;
        }
    }

}
