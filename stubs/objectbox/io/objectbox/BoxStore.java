// Stand-in for ObjectBox 2.9.1 (io.objectbox), used on Arm machines only: objectbox-linux serves its JVM
// native library for x86-64 alone. Called members only; the store keeps its objects in memory for the life
// of the process.
package io.objectbox;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;

public class BoxStore implements Closeable {

    private final Map<Class<?>, EntityInfo<?>> entityInfos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(BoxStoreBuilder builder) {
        for (EntityInfo<?> entityInfo : builder.entities) {
            entityInfos.put(entityInfo.getEntityClass(), entityInfo);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        EntityInfo<T> entityInfo = (EntityInfo<T>) entityInfos.get(entityClass);
        if (entityInfo == null) {
            throw new IllegalArgumentException(entityClass + " is not a known entity");
        }
        return (Box<T>) boxes.computeIfAbsent(entityClass, type -> new Box<>(this, entityInfo));
    }

    /** The objects are in memory: there is no file to release. */
    public void close() {
    }

    public synchronized boolean deleteAllFiles() {
        boxes.clear();
        return true;
    }
}
