/*
 * Holds one money source name with its amount as an ObjectBox record, and the id is 0 until the
 * first put assigns one.
 */
package com.gardavik.stocktrainer.dbhelper;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class MoreMoneyDbEntity {
    @Id
    public long id;
    public String moneySource;
    public double money;

    public MoreMoneyDbEntity() {
    }

    public MoreMoneyDbEntity(String moneySource, double money) {
        this.moneySource = moneySource;
        this.money = money;
    }

    public MoreMoneyDbEntity(long id, String moneySource, double money) {
        this.id = id;
        this.moneySource = moneySource;
        this.money = money;
    }
}
