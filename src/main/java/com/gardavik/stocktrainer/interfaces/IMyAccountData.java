/*
 * Callback that receives the loaded account data for the user.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.data.MyAccountData;

public interface IMyAccountData {
    void onReceiveMyAccountData(MyAccountData accountData);
}
