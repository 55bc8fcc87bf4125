package com.gardavik.stocktrainer.debug;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * This entity is the representation of the code execution debug table that would be used to
 * record code execution flow across the application
 */

@Entity
public class DebugDbEntity {

    /**
     * 0 marks a new record. The cursor writes the assigned id back here on put.
     */
    @Id
    public long id;
    public String statement;
    /**
     * Holds the formatted time text, not a timestamp.
     */
    public String date;

    //no-args constructor required by ObjectBox
    public DebugDbEntity () {
    }

    public DebugDbEntity(long id, String statement, String date) {
        this.id = id;
        this.statement = statement;
        this.date = date;
    }
}
