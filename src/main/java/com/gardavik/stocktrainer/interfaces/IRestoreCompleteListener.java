/*
 * Callback that receives whether a restore finished successfully.
 */
package com.gardavik.stocktrainer.interfaces;


public interface IRestoreCompleteListener {
    void onRestoreComplete(boolean success);
}
