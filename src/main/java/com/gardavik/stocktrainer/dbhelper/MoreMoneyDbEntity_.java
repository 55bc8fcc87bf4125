/*
 * Describes MoreMoneyDbEntity to ObjectBox: its names, entity id, the three properties, how to
 * read an object's id and which cursor factory writes it. MoreMoneyCrud queries through the
 * moneySource property. MoreMoneyDbEntityCursor reads its property ids from the moneySource and
 * money properties.
 */
package com.gardavik.stocktrainer.dbhelper;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "MoreMoneyDbEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class MoreMoneyDbEntity_ implements EntityInfo<MoreMoneyDbEntity> {

    public static final String __DB_NAME = "MoreMoneyDbEntity";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "MoreMoneyDbEntity";

    public static final Class<MoreMoneyDbEntity> __ENTITY_CLASS = MoreMoneyDbEntity.class;

    public static final CursorFactory<MoreMoneyDbEntity> __CURSOR_FACTORY = new MoreMoneyDbEntityCursor.Factory();

    @Internal
    public static final MoreMoneyDbEntityIdGetter idGetter = new MoreMoneyDbEntityIdGetter();

    /**
     * This instance must be initialized before the Property fields below, since each passes it in
     * and static fields are set in declaration order. Moved below them, they would receive null.
     */
    public final static MoreMoneyDbEntity_ __INSTANCE = new MoreMoneyDbEntity_();

    /**
     * Only id is flagged as the id property, and it is also what __ID_PROPERTY returns.
     */
    public final static Property<MoreMoneyDbEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<MoreMoneyDbEntity> moneySource = new Property<>(__INSTANCE, 1, 2, String.class, "moneySource");
    public final static Property<MoreMoneyDbEntity> money = new Property<>(__INSTANCE, 2, 3, double.class, "money");


    /**
     * The array lists the properties in the same order as their ordinals, from 0 to 2.
     */
    @SuppressWarnings("unchecked")
    public final static Property<MoreMoneyDbEntity>[] __ALL_PROPERTIES = new Property[]{
            id, moneySource,
            money
    };

    public final static Property<MoreMoneyDbEntity> __ID_PROPERTY = id;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<MoreMoneyDbEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MoreMoneyDbEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MoreMoneyDbEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<MoreMoneyDbEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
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
    public Class<MoreMoneyDbEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Internal
    public static final class MoreMoneyDbEntityIdGetter implements IdGetter<MoreMoneyDbEntity> {

        /**
         * Reads the public id field directly, which is 0 for an object that was never put.
         */
        @Override
        public long getId(MoreMoneyDbEntity object) {
            return object.id;
        }
    }

}
