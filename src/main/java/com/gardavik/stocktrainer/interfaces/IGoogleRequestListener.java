/*
 * Callback that receives whether a Google request completed successfully.
 */
package com.gardavik.stocktrainer.interfaces;

public interface IGoogleRequestListener {
    void onRequestComplete(boolean success);
}
