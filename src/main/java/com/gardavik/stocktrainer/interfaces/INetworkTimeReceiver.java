/*
 * Callback that receives network time as date, time and zone strings.
 */
package com.gardavik.stocktrainer.interfaces;

public interface INetworkTimeReceiver {
    void onNetworkTimeReceived(String date, String time, String timeZone);
}
