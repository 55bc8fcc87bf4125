// Stand-in for ObjectBox 2.9.1 (io.objectbox), used on Arm machines only: objectbox-linux serves its JVM
// native library for x86-64 alone. Called members only; the store keeps its objects in memory for the life
// of the process.
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public interface EntityInfo<T> {

    String getEntityName();

    String getDbName();

    Class<T> getEntityClass();

    int getEntityId();

    Property<T>[] getAllProperties();

    Property<T> getIdProperty();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();
}
