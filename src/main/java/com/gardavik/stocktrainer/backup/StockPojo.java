/*
 * A flat form of a stock row that Gson can serialize, shared by the portfolio and watchlist
 * backups. Its two static converters copy symbol, name, price, date, share count and row id field
 * by field between StockPojo and StockDatabaseModelObject.
 */
package com.gardavik.stocktrainer.backup;

import com.gardavik.stocktrainer.data.StockDatabaseModelObject;

import java.util.ArrayList;

public class StockPojo {

    /**
     * Gson uses these field names as the JSON keys, so renaming a field stops older backup files
     * from filling it.
     */
    public String symbol;
    public String name;
    public String price;
    public String date;
    public String numberOfStocks;

    /**
     * The original row id is kept in the backup and set back on the model object when restoring.
     */
    public long id;

    /**
     * Used on restore; returns an empty list, not null, for null or empty input.
     */
    public static ArrayList<StockDatabaseModelObject> getStockDbModelFromStockPojo(ArrayList<StockPojo> pojoList) {
        ArrayList<StockDatabaseModelObject> dbList = new ArrayList<>();

        if (pojoList != null && !pojoList.isEmpty()) {

            for (StockPojo pojo : pojoList) {

                StockDatabaseModelObject stockObject = new StockDatabaseModelObject();

                stockObject.setBuyDate(pojo.date);
                stockObject.setRowId(pojo.id);
                stockObject.setCompanyName(pojo.name);
                stockObject.setStocksOwned(pojo.numberOfStocks);
                stockObject.setBuyPrice(pojo.price);
                stockObject.setTickerSymbol(pojo.symbol);

                dbList.add(stockObject);
            }
        }

        return dbList;
    }

    /**
     * Used on backup; returns null rather than an empty list for null or empty input, and the
     * backup classes check for null before using the result.
     */
    public static ArrayList<StockPojo> getStockPojoList(ArrayList<StockDatabaseModelObject> dbList) {
        ArrayList<StockPojo> pojoList = null;

        if (dbList != null && !dbList.isEmpty()) {
            pojoList = new ArrayList<>();

            for (StockDatabaseModelObject stockObject : dbList) {

                StockPojo pojo = new StockPojo();

                pojo.date = stockObject.getBuyDate();
                pojo.id = stockObject.getRowId();
                pojo.name = stockObject.getCompanyName();
                pojo.numberOfStocks = stockObject.getStocksOwned();
                pojo.price = stockObject.getBuyPrice();
                pojo.symbol = stockObject.getTickerSymbol();

                pojoList.add(pojo);
            }
        }

        return pojoList;
    }
}
