package com.gardavik.marketdata.singleton

/**
 * Lazily creates a single instance from an argument using double-checked locking.
 */
open class SingletonHolder<T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    /**
     * Volatile so the unlocked read below sees a fully built instance from another thread.
     */
    @Volatile private var instance: T? = null

    /**
     * Only the first call's argument is used; later arguments are ignored.
     */
    fun getInstance(arg: A): T {
        val i = instance

        if (i != null) {
            return i
        }

        return synchronized(this) {
            // Re-check under the lock, since another thread may have created it first.
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                // The creator is no longer needed once the instance exists
                creator = null
                created
            }
        }
    }
}
