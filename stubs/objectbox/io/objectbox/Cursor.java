// Stand-in for ObjectBox 2.9.1 (io.objectbox), used on Arm machines only: objectbox-linux serves its JVM
// native library for x86-64 alone. Called members only; the store keeps its objects in memory for the life
// of the process.
package io.objectbox;

public abstract class Cursor<T> {

    /** In this stand-in the cursor handle is the id that the box gives a new object. */
    protected final long cursor;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.cursor = cursor;
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    /** Returns the object's id: its own one, or the new one when it has none yet (0). */
    protected static long collect313311(long cursor, long keyIfComplete, int flags,
            int idStr1, String valueStr1, int idStr2, String valueStr2, int idStr3, String valueStr3,
            int idBA1, byte[] valueBA1, int idLong1, long valueLong1, int idLong2, long valueLong2,
            int idLong3, long valueLong3, int idInt1, int valueInt1, int idInt2, int valueInt2,
            int idInt3, int valueInt3, int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        return keyIfComplete != 0 ? keyIfComplete : cursor;
    }
}
