/*
 * Callback that receives whether an account reset succeeded.
 */
package com.gardavik.stocktrainer.interfaces;


public interface IAccountResetReceiver {
    void onAccountReset(boolean resetSuccessful);
}
