package com.gardavik.stocktrainer;

import com.gardavik.stocktrainer.dbhelper.MoreMoneyDbEntity_;
import com.gardavik.stocktrainer.debug.DebugDbEntity_;
import com.gardavik.stocktrainer.tradelogic.StopLimitDbEntity_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * Starting point for working with the ObjectBox store of the application. It describes the model
 * of the three entities (DebugDbEntity, StopLimitDbEntity and MoreMoneyDbEntity) and registers
 * their EntityInfo classes.
 * <p>
 * Entity ids and property ids are the ones the *_ and *Cursor classes write with, so the three
 * files of an entity must change together. StopLimitDbEntity has no property 7 any more; quantity
 * was given property id 10 and the uid of its @Uid annotation.
 */
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(DebugDbEntity_.__INSTANCE);
        builder.entity(StopLimitDbEntity_.__INSTANCE);
        builder.entity(MoreMoneyDbEntity_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(3, 7086529072432526557L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        buildEntityDebugDbEntity(modelBuilder);
        buildEntityStopLimitDbEntity(modelBuilder);
        buildEntityMoreMoneyDbEntity(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityDebugDbEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("DebugDbEntity");
        entityBuilder.id(DebugDbEntity_.__ENTITY_ID, 8015879618421336355L).lastPropertyId(3, 6926127383538522645L);

        entityBuilder.property("id", PropertyType.Long).id(1, 4741051573402259986L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("statement", PropertyType.String).id(2, 9189223399137689451L);
        entityBuilder.property("date", PropertyType.String).id(3, 6926127383538522645L);

        entityBuilder.entityDone();
    }

    private static void buildEntityStopLimitDbEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("StopLimitDbEntity");
        entityBuilder.id(StopLimitDbEntity_.__ENTITY_ID, 5499664214000616603L).lastPropertyId(10, 4601303391799568884L);
        // The class has no constructor taking every property (orderTimestamp is missing from the
        // long one), so objects are read through the no-args constructor.
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("id", PropertyType.Long).id(1, 6682417502974663444L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("companyName", PropertyType.String).id(2, 7947504236219697876L);
        entityBuilder.property("ticker", PropertyType.String).id(3, 7862385593649835473L);
        entityBuilder.property("buyOrder", PropertyType.Bool).id(4, 7586992781918365353L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("orderType", PropertyType.Int).id(5, 6167909923604387980L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("price", PropertyType.Double).id(6, 8525794859823848708L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("quantity", PropertyType.Long).id(10, 4601303391799568884L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("country", PropertyType.String).id(8, 6809833805528349094L);
        entityBuilder.property("orderTimestamp", PropertyType.Long).id(9, 6640723845925236990L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);

        entityBuilder.entityDone();
    }

    private static void buildEntityMoreMoneyDbEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("MoreMoneyDbEntity");
        entityBuilder.id(MoreMoneyDbEntity_.__ENTITY_ID, 7086529072432526557L).lastPropertyId(3, 6765912154496323307L);

        entityBuilder.property("id", PropertyType.Long).id(1, 7752591597335807132L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("moneySource", PropertyType.String).id(2, 6759653129403359298L);
        entityBuilder.property("money", PropertyType.Double).id(3, 6765912154496323307L)
                .flags(PropertyFlags.NOT_NULL);

        entityBuilder.entityDone();
    }
}
