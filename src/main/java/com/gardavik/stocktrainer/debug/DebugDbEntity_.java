/*
 * Describes the DebugDbEntity table to ObjectBox: its class, database name, entity id, three
 * properties and the factory that makes its cursors. The static Property fields are what queries
 * refer to, and DebugDbEntityCursor reads statement.id and date.id from them when it writes. Each
 * EntityInfo method only returns one of the static constants below.
 */
package com.gardavik.stocktrainer.debug;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DebugDbEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DebugDbEntity_ implements EntityInfo<DebugDbEntity> {

    public static final Class<DebugDbEntity> __ENTITY_CLASS = DebugDbEntity.class;
    public static final String __DB_NAME = "DebugDbEntity";
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "DebugDbEntity";
    public static final CursorFactory<DebugDbEntity> __CURSOR_FACTORY = new DebugDbEntityCursor.Factory();
    @Internal
    public static final DebugDbEntityIdGetter __ID_GETTER = new DebugDbEntityIdGetter();

    /**
     * Must be declared before the Property fields, because each of them is built with __INSTANCE
     * and static fields initialise in textual order.
     */
    public final static DebugDbEntity_ __INSTANCE = new DebugDbEntity_();

    /**
     * Ordinals run 0 to 2 and the second number 1 to 3; statement and date carry the ids the
     * cursor passes in put.
     */
    public final static Property<DebugDbEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<DebugDbEntity> statement = new Property<>(__INSTANCE, 1, 2, String.class, "statement");
    public final static Property<DebugDbEntity> date = new Property<>(__INSTANCE, 2, 3, String.class, "date");
    
    /**
     * Kept in the same order as the ordinals: id, statement, date.
     */
    public final static Property<DebugDbEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            statement,
            date
    };
    public final static Property<DebugDbEntity> __ID_PROPERTY = id;
    
    @Override
    public Property<DebugDbEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }
    
    @Override
    public Property<DebugDbEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<DebugDbEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public CursorFactory<DebugDbEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<DebugDbEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Internal
    public static final class DebugDbEntityIdGetter implements IdGetter<DebugDbEntity> {
        @Override
        public long getId(DebugDbEntity object) {
            // Reads the public field directly, so an entity that has not been put yet reports 0.
            return object.id;
        }
    }
 
}
