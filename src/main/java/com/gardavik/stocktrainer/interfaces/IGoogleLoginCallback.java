/*
 * Callback that receives whether a Google login succeeded.
 */
package com.gardavik.stocktrainer.interfaces;

public interface IGoogleLoginCallback {
    void loginResult(boolean success);
}
