// Stand-in for ObjectBox 2.9.1 (io.objectbox), used on Arm machines only: objectbox-linux serves its JVM
// native library for x86-64 alone. Called members only; the store keeps its objects in memory for the life
// of the process.
package io.objectbox.query;

import java.util.LinkedHashMap;
import java.util.Map;

import io.objectbox.Box;
import io.objectbox.Property;

public class QueryBuilder<T> {

    private final Box<T> box;
    private final Map<String, String> equalStrings = new LinkedHashMap<>();

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    /** As in ObjectBox 2.x, strings compare case-insensitively. */
    public QueryBuilder<T> equal(Property<T> property, String value) {
        equalStrings.put(property.name, value);
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, equalStrings);
    }
}
