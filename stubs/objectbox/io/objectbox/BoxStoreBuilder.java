// Stand-in for ObjectBox 2.9.1 (io.objectbox), used on Arm machines only: objectbox-linux serves its JVM
// native library for x86-64 alone. Called members only; the store keeps its objects in memory for the life
// of the process.
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {

    final List<EntityInfo<?>> entities = new ArrayList<>();

    public BoxStoreBuilder(byte[] model) {
    }

    /** The objects stay in memory, so the context's files folder is not needed. */
    public BoxStoreBuilder androidContext(Object context) {
        return this;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    public BoxStore build() {
        return new BoxStore(this);
    }
}
