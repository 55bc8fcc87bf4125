/*
 * Keeps one extra-money amount per money source in an ObjectBox box taken from the application's
 * BoxStore. addMoreMoney creates a record only for a type that passes MoreMoneyTypeStrings and has
 * no record yet. updateMoreMoney adds to the stored amount, or falls back to addMoreMoney when the
 * type has no record. Both writers depend on getMoreMoneyForStringType to find the current record,
 * and clear deletes every record.
 */
package com.gardavik.stocktrainer.dbhelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.google.common.base.Strings;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.List;

public class MoreMoneyCrud {
    public static final String TAG = "MoreMoneyCrud";

    public final BoxStore store;
    public final Box<MoreMoneyDbEntity> box;

    /**
     * The application instance must already hold its BoxStore when this object is built, because
     * both final fields are set from it here.
     */
    public MoreMoneyCrud() {
        store = StockTrainerApplication.getApplicationInstance().getBoxStore();
        box = store.boxFor(MoreMoneyDbEntity.class);
    }

    /**
     * An unknown type only logs a warning and returns, but a type that already has a record
     * throws, so repeat deposits must go through updateMoreMoney.
     */
    public void addMoreMoney(@NonNull String moneyType, @NonNull Double moneyAmount) throws IllegalStateException {
        if(!MoreMoneyTypeStrings.isValidMoneyTypeString(moneyType)) {
            ALog.w(TAG, "addMoreMoney - Incorrect money type String - " + moneyType);
            return;
        }

        if (getMoreMoneyForStringType(moneyType) != null) {
            ALog.e(TAG, "addMoreMoney - Cannot add because record exists for " + moneyType);
            throw new IllegalStateException("Cannot add because record exists for " + moneyType
                    + ". Call updateMoreMoney instead");
        }
        MoreMoneyDbEntity moreMoneyDbEntity = new MoreMoneyDbEntity(moneyType, moneyAmount);
        // The new entity's id is still 0, so put stores it as a new record and writes the assigned
        // id back onto the entity.
        long rowID = box.put(moreMoneyDbEntity);
        ALog.i(TAG, "addMoreMoney - New record added with ID = " + rowID);
    }

    public void clear() {
        box.removeAll();
    }

    /**
     * Any exception from the box is logged and turned into an empty list, so this path does not
     * hand back null.
     */
    @Nullable
    public List<MoreMoneyDbEntity> getAllMoreMoneyRecords() {
        List<MoreMoneyDbEntity> retList;
        try {
            retList = box.getAll();
        } catch (Exception e) {
            ALog.e(TAG, "getAllMoreMoneyRecords - Exception when getting list of more money records. " + e);
            retList = new ArrayList<>();
        }
        return retList;
    }

    /**
     * Gives the first record whose moneySource equals type, or null when type is null or empty,
     * when nothing matches, or when the first element is not a MoreMoneyDbEntity.
     */
    @Nullable
    public MoreMoneyDbEntity getMoreMoneyForStringType(@NonNull String type) {
        MoreMoneyDbEntity moreMoneyDbEntity = null;
        if(Strings.isNullOrEmpty(type)) {
            android.util.Log.w(TAG, "getMoreMoneyForStringType - Cannot get more money record because ticker is empty");
            return null;
        }

        Query<MoreMoneyDbEntity> moreMoneyDbEntityQuery  = box.query()
                .equal(MoreMoneyDbEntity_.moneySource, type)
                .build();
        List<MoreMoneyDbEntity> moreMoneyList = moreMoneyDbEntityQuery.find();
        if(moreMoneyList != null && moreMoneyList.size() > 0) {
            android.util.Log.i(TAG, "getMoreMoneyForStringType - Number of records found - " + moreMoneyList.size());
            // If several records share a source, only the first one found is used.
            Object object = moreMoneyList.get(0);
            if (object != null && (object instanceof MoreMoneyDbEntity)) {
                moreMoneyDbEntity = (MoreMoneyDbEntity) object;
            } else {
                android.util.Log.e(TAG, "getMoreMoneyForStringType - Records do not contain the right object");
            }
        } else {
            android.util.Log.i(TAG, "getMoreMoneyForStringType - No records found for source type - " + type);
        }
        return moreMoneyDbEntity;
    }

    /**
     * For example, a stored 50.0 updated with 25.0 becomes 75.0, and put overwrites the same
     * record because the entity keeps its id.
     */
    public void updateMoreMoney(@NonNull String moneyType, @NonNull Double moneyAmount) {
        MoreMoneyDbEntity currentMoreMoney = getMoreMoneyForStringType(moneyType);
        if(currentMoreMoney == null) {
            ALog.i(TAG, "updateMoreMoney - No records exist, call addMoreMoney");
            addMoreMoney(moneyType, moneyAmount);
            return;
        }
        currentMoreMoney.money += moneyAmount;
        box.put(currentMoreMoney);
    }
}
