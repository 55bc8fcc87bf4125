/*
 * Reports whether the caller runs on the main thread, matching either its Looper or its Thread
 * object.
 */
package com.gardavik.stocktrainer.utils;

import android.os.Looper;

public class ThreadChecker {
    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper()
                || Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
