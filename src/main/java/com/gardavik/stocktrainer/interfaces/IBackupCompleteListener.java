/*
 * Callback that receives whether a backup finished successfully.
 */
package com.gardavik.stocktrainer.interfaces;


public interface IBackupCompleteListener {
    void onBackupComplete(boolean success);
}
