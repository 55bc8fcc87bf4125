/*
 * Callback that receives whether a Twitter request completed successfully.
 */
package com.gardavik.stocktrainer.interfaces;

public interface ITwitterRequestListener {
    void onRequestComplete(boolean successful);
}
