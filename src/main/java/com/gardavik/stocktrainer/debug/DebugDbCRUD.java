package com.gardavik.stocktrainer.debug;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.StockTrainerApplication;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * DebugDbCRUD class adds an implementation to CRUD the database table used to store
 * code execution information
 */

public class DebugDbCRUD {

    public Box<DebugDbEntity> debugBox;
    public BoxStore boxStore;

    /**
     * Needs the application instance and its BoxStore to exist already. The box is looked up once
     * per instance.
     */
    public DebugDbCRUD() {
        boxStore = StockTrainerApplication.getApplicationInstance().getBoxStore();
        debugBox = boxStore.boxFor(DebugDbEntity.class);
    }

    //Method adds a debug record stamped with the current time
    public void addDebugRecord (@NonNull String statement) {
        // Any failure drops the record without reporting, so logging never interrupts the caller.
        try {
            // Uses a 12-hour clock with an AM/PM marker and zone. Locale.US keeps those markers in
            // English whatever the device locale. Dates are stored as text, so they do not sort
            // chronologically.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss yyyy-MM-dd a z", Locale.US);
            String currentTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));

            //create a debug object and set it values
            DebugDbEntity debugDbEntity = new DebugDbEntity();
            debugDbEntity.statement = statement;
            debugDbEntity.date = currentTime;

            //put the record on the db
            debugBox.put(debugDbEntity);
        } catch (Exception e) {
        }
    }

    //method clears the debug table
    public void clearDebugRecord () {
        // This call is not guarded, so store errors reach the caller.
        debugBox.removeAll();
    }

    //convenience method to return all debug records on the table as a list
    public List<DebugDbEntity> getAllDebugRecords () {
        // Never returns null: a read failure yields an empty list.
        List<DebugDbEntity> debugEntityList = null;

        try {
            debugEntityList = debugBox.getAll();
        } catch (Exception e) {
            debugEntityList = new ArrayList<>();
        }

        return debugEntityList;
    }

    //Method instance to return debug records as a single list of strings
    public String getDebugRecords () {
        // Each record becomes "date --- statement" plus a newline. No records, or any failure,
        // gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();

        try {
            List<DebugDbEntity> debugEntityList = getAllDebugRecords();
            if (debugEntityList != null && debugEntityList.size() > 0) {
                for (DebugDbEntity entity : debugEntityList) {
                    stringBuilder.append(String.format("%s --- %s", entity.date, entity.statement));
                    stringBuilder.append("\n");
                }
            }
        } catch (Exception e) {
            return "";
        }

        return stringBuilder.toString();
    }
}
