/*
 * Callback that receives whether a Firebase token was saved.
 */
package com.gardavik.stocktrainer.interfaces;

public interface IFirebaseTokenSaveResponse {
    void onTokenSaved(boolean success);
}
