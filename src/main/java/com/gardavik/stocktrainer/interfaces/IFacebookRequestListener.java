/*
 * Callback that receives whether a Facebook request completed successfully.
 */
package com.gardavik.stocktrainer.interfaces;

public interface IFacebookRequestListener {
    void onRequestComplete(boolean successful);
}
