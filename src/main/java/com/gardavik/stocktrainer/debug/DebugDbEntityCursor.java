/*
 * Lets ObjectBox read and write DebugDbEntity rows. The nested Factory builds one cursor for a
 * transaction. getId reads the id through the DebugDbEntity_ id getter. put hands the two string
 * fields to the store and writes the id it assigns back into the entity.
 */
package com.gardavik.stocktrainer.debug;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for DebugDbEntity.
 */
public final class DebugDbEntityCursor extends Cursor<DebugDbEntity> {
    public final static DebugDbEntity_.DebugDbEntityIdGetter ID_GETTER = DebugDbEntity_.__ID_GETTER;

    public final static int __ID_statement = DebugDbEntity_.statement.id;
    public final static int __ID_date = DebugDbEntity_.date.id;

    @Internal
    public static final class Factory implements CursorFactory<DebugDbEntity> {
        @Override
        public Cursor<DebugDbEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DebugDbEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public DebugDbEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DebugDbEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DebugDbEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DebugDbEntity entity) {
        String statement = entity.statement;
        // When the value is null the property id is passed as 0, so a null statement or date is
        // sent with no property id; date follows the same rule.
        int __id_statement = statement != null ? __ID_statement : 0;
        String date = entity.date;
        int __id_date = date != null ? __ID_date : 0;

        // Only the first two string slots carry values; every other string, long, int and floating
        // slot is passed as 0 or null.
        long __assignedId = collect313311(cursor, entity.id, 3, __id_statement, statement, __id_date, date, 0, null, 0, null, 0, 0L,
                0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // The returned id is written back, so an entity put with id 0 holds its assigned id after
        // the call.
        entity.id = __assignedId;
        return __assignedId;
    }
}
