/*
 * Callback that receives a list of insider trades once they are fetched.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.data.InsiderTrade;

import java.util.ArrayList;

public interface IInsiderTradeReceiver {
    void onInsiderTradesReceived(ArrayList<InsiderTrade> insiderTrades);
}
