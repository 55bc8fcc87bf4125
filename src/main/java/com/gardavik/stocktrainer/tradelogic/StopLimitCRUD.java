/*
 * Stores, looks up and deletes stop and limit orders in the application's ObjectBox store. The
 * constructor takes the shared BoxStore from the application instance, so the application must be
 * initialised before an instance is created. Every method then works through the one Box of
 * StopLimitDbEntity. Lookup is by ticker, and the ticker-based delete uses getStopLimitOrder to
 * find the record before removing it by id.
 */
package com.gardavik.stocktrainer.tradelogic;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gardavik.stocktrainer.StockTrainerApplication;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.List;

public class StopLimitCRUD {

    public static final String TAG = "StopLimitCRUD";

    public final BoxStore store;
    public final Box<StopLimitDbEntity> box;

    public StopLimitCRUD() {
        store = StockTrainerApplication.getApplicationInstance().getBoxStore();
        box = store.boxFor(StopLimitDbEntity.class);
    }

    /**
     * The entity constructor stamps the order with the current time. A null isBuy, orderType or
     * limitPrice throws a NullPointerException when it is unboxed into that constructor. Because
     * the new entity's id is 0, put assigns a fresh id, which is only logged.
     */
    public void addStopLimitOrder(@NonNull String companyName,
                                  @NonNull String ticker,
                                  @NonNull Boolean isBuy,
                                  @NonNull Integer orderType,
                                  @NonNull Double limitPrice,
                                  @NonNull long quantity,
                                  @NonNull String country) {
        StopLimitDbEntity stopLimitDbEntity = new StopLimitDbEntity(companyName,
                ticker, isBuy, orderType, limitPrice, quantity, country);
        long id = box.put(stopLimitDbEntity);
        Log.i(TAG, "addStopLimitOrder - New record added with ID = " + id);
    }

    /**
     * Removes only the first order found for the ticker. Returns false when none exists, which
     * includes an empty ticker.
     */
    public boolean deleteOrder(@NonNull String ticker) {
        boolean success = false;
        StopLimitDbEntity stopLimitDbEntity = getStopLimitOrder(ticker);
        if(stopLimitDbEntity == null) {
            Log.i(TAG, "deleteOrder - No order found for ticker - " + ticker);
        } else {
            box.remove(stopLimitDbEntity.id);
            success = true;
        }
        return success;
    }

    /**
     * Returns an empty list rather than null if reading the box throws.
     */
    @Nullable
    public List<StopLimitDbEntity> getAllStopLimitOrders() {
        List<StopLimitDbEntity> stopLimitList;
        try {
            stopLimitList = box.getAll();
        } catch (Exception e) {
            Log.e(TAG, "getAllStopLimitOrders - Exception when getting list of stop and limit orders. " + e);
            stopLimitList = new ArrayList<>();
        }
        return stopLimitList;
    }

    @Nullable
    public StopLimitDbEntity getStopLimitOrder(@NonNull String ticker) {
        StopLimitDbEntity stopLimitDbEntity = null;

        if(ticker.isEmpty()) {
            Log.w(TAG,"getStopLimitOrder - Cannot get stop limit order because ticker is empty");
            return null;
        }

        Query<StopLimitDbEntity> build = box.query().equal(StopLimitDbEntity_.ticker, ticker).build();
        List<StopLimitDbEntity> stopLimitOrderList = build.find();
        if(stopLimitOrderList == null || stopLimitOrderList.size() <= 0) {
            Log.i(TAG, "getStopLimitOrder - No orders found for ticker - " + ticker);
        } else {
            Log.i(TAG,"getStopLimitOrder - Number of orders found - " + stopLimitOrderList.size());
            // Every order whose ticker equals the argument is fetched, but only the first element
            // of the result is returned.
            Object object = stopLimitOrderList.get(0);
            if(object != null && object instanceof StopLimitDbEntity) {
                stopLimitDbEntity = (StopLimitDbEntity) object;
            } else {
                Log.e(TAG, "getStopLimitOrder - Order list doesn't contain the right object");
            }
        }
        return stopLimitDbEntity;
    }

    /**
     * Returns true whether or not the removal succeeded; an exception is only printed.
     */
    public boolean deleteOrder(long id) {
        try {
            box.remove(id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }
}
