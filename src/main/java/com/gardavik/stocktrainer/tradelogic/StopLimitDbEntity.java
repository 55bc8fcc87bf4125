/*
 * Persists one pending stop or limit order as an ObjectBox entity and orders such entries by their
 * creation time. Both value constructors stamp orderTimestamp with System.currentTimeMillis(). The
 * empty constructor leaves every field at its default except country, which starts as an empty
 * string.
 */
package com.gardavik.stocktrainer.tradelogic;

import androidx.annotation.NonNull;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Uid;

@Entity
public class StopLimitDbEntity implements Comparable<StopLimitDbEntity> {

    /**
     * Zero marks an unsaved entity; ObjectBox assigns the id on the first put.
     */
    @Id
    public long id;
    public String companyName;
    public String ticker;
    public boolean buyOrder;
    public int orderType;
    public double price;
    @Uid(4601303391799568884L)
    public long quantity;
    public String country = "";
    public Long orderTimestamp;

    public StopLimitDbEntity() {}

    @Override
    public int compareTo(@NonNull StopLimitDbEntity other) {
        if(other == null)
            return -1;
        if(this.orderTimestamp.equals(other.orderTimestamp))
            return 0;
        if(this.orderTimestamp > other.orderTimestamp)
            return 1;
        else
            return -1;
    }

    public StopLimitDbEntity(String companyName, String ticker, boolean buyOrder,
                             int orderType, double price, long quantity, String country) {
        this.companyName = companyName;
        this.ticker = ticker;
        this.buyOrder = buyOrder;
        this.orderType = orderType;
        this.price = price;
        this.quantity = quantity;
        this.country = country;
        this.orderTimestamp = System.currentTimeMillis();
    }

    /**
     * Even when an explicit id is given, the timestamp is set to the current time rather than kept
     * from an earlier record.
     */
    public StopLimitDbEntity(long id, String companyName, String ticker, boolean buyOrder,
                             int orderType, double price, long quantity, String country) {
        this.id = id;
        this.companyName = companyName;
        this.ticker = ticker;
        this.buyOrder = buyOrder;
        this.orderType = orderType;
        this.price = price;
        this.quantity = quantity;
        this.country = country;
        this.orderTimestamp = System.currentTimeMillis();
    }
}
