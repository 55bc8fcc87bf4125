// Stand-in for ObjectBox 2.9.1 (io.objectbox), used on Arm machines only: objectbox-linux serves its JVM
// native library for x86-64 alone. Called members only; the store keeps its objects in memory for the life
// of the process.
package io.objectbox;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import io.objectbox.query.QueryBuilder;

/** Keeps a copy of each object put, by id, and hands out copies, as a database would. */
public class Box<T> {

    private final BoxStore store;
    private final EntityInfo<T> entityInfo;
    private final TreeMap<Long, T> objects = new TreeMap<>();
    private long lastId;

    Box(BoxStore store, EntityInfo<T> entityInfo) {
        this.store = store;
        this.entityInfo = entityInfo;
    }

    /** The entity's cursor writes the object and its id; a new object gets the next id of this box. */
    public synchronized long put(T entity) {
        long id = entityInfo.getCursorFactory().createCursor(new Transaction(), lastId + 1, store).put(entity);
        lastId = Math.max(lastId, id);
        objects.put(id, copy(entity));
        return id;
    }

    public synchronized List<T> getAll() {
        List<T> all = new ArrayList<>();
        for (T entity : objects.values()) {
            all.add(copy(entity));
        }
        return all;
    }

    public synchronized boolean remove(long id) {
        return objects.remove(id) != null;
    }

    public synchronized void removeAll() {
        objects.clear();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    private T copy(T entity) {
        try {
            T copy = entityInfo.getEntityClass().getConstructor().newInstance();
            for (Field field : entityInfo.getEntityClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(copy, field.get(entity));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + entity, e);
        }
    }
}
