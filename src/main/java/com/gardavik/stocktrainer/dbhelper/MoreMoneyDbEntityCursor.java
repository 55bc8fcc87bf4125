/*
 * Writes MoreMoneyDbEntity objects through ObjectBox. put sends the source string and the amount
 * under the property ids taken from MoreMoneyDbEntity_, then stores the returned id on the entity.
 * The store uses Factory to build one of these cursors for each transaction.
 */
package com.gardavik.stocktrainer.dbhelper;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor implementation for MoreMoneyDbEntity. Use when writing data to the database.
 */
public final class MoreMoneyDbEntityCursor extends Cursor<MoreMoneyDbEntity> {
    public final static MoreMoneyDbEntity_.MoreMoneyDbEntityIdGetter ID_GETTER = MoreMoneyDbEntity_.idGetter;
    public final static int __ID_moneySource = MoreMoneyDbEntity_.moneySource.id;
    public final static int __ID_money = MoreMoneyDbEntity_.money.id;

    public MoreMoneyDbEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MoreMoneyDbEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MoreMoneyDbEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(MoreMoneyDbEntity entity) {
        int __id2 = 0;
        String moneySource = entity.moneySource;

        // When moneySource is null, the string slot keeps property id 0, so no source value is
        // written for this record.
        __id2 = moneySource != null ? __ID_moneySource : __id2;
        long __assignedId = collect313311(cursor, entity.id, 3, __id2,
                moneySource, 0, null, 0, null,
                0, null, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0f, __ID_money, entity.money);

        // Writing the assigned id back lets a later put of the same object update this record
        // instead of inserting a new one.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    public static final class Factory implements CursorFactory<MoreMoneyDbEntity> {
        @Override
        public Cursor<MoreMoneyDbEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MoreMoneyDbEntityCursor(tx, cursor, boxStore);
        }
    }

}
