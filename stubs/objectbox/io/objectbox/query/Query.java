// Stand-in for ObjectBox 2.9.1 (io.objectbox), used on Arm machines only: objectbox-linux serves its JVM
// native library for x86-64 alone. Called members only; the store keeps its objects in memory for the life
// of the process.
package io.objectbox.query;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.objectbox.Box;

public class Query<T> {

    private final Box<T> box;
    private final Map<String, String> equalStrings;

    Query(Box<T> box, Map<String, String> equalStrings) {
        this.box = box;
        this.equalStrings = equalStrings;
    }

    public List<T> find() {
        List<T> found = new ArrayList<>();
        for (T entity : box.getAll()) {
            if (matches(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    private boolean matches(T entity) {
        try {
            for (Map.Entry<String, String> equal : equalStrings.entrySet()) {
                Field field = entity.getClass().getDeclaredField(equal.getKey());
                field.setAccessible(true);
                Object value = field.get(entity);
                if (value == null || !equal.getValue().equalsIgnoreCase(value.toString())) {
                    return false;
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + entity, e);
        }
    }
}
