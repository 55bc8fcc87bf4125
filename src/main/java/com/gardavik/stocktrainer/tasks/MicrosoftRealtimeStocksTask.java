/*
 * Fetches a single stock quote through BaseAsyncTask, sending a referer header, and turns the
 * response body into a list holding at most one StockMicrosoftModel.
 */
package com.gardavik.stocktrainer.tasks;

import com.gardavik.stocktrainer.data.StockMicrosoftModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Headers;

import java.util.ArrayList;
import java.util.List;

public class MicrosoftRealtimeStocksTask extends BaseAsyncTask
{
    public static final String REFERER_HEADER_BASIC_VALUE = "https://www.msn.com";
    public static final String REFERER_HEADER_EXTENDED_VALUE = "https://www.msn.com/en-us/money/stockdetails/nas-amzn/fi-a1nhlh?symbol=AMZN&form=PRFIHQ";
    public static final String REFERER_HEADER_KEY = "referer";

    public MicrosoftRealtimeStocksTask(OnAsyncResult callback,
                                       String urlStr)
    {
        super(callback, urlStr);

        // headers is inherited from BaseAsyncTask. Only the basic referer value is attached here.
        this.headers = new Headers.Builder()
                .add(REFERER_HEADER_KEY, REFERER_HEADER_BASIC_VALUE)
                .build();
    }

    @Override
    public List processNetworkResponse(String response)
    {
        ArrayList<StockMicrosoftModel> stocks = new ArrayList<>();
        // The body arrives wrapped as a JSON array. Stripping one leading '[' and one trailing ']'
        // lets a one-element array such as [{...}] parse as a single object.
        if (response != null && response.length() > 0)
        {
            if (response.charAt(0) == '[')
            {
                response = response.substring(1);
            }
            if (response.charAt(response.length() - 1) == ']')
            {
                response = response.substring(0, response.length() - 1);
            }
        }
        try
        {
            Gson gson = new GsonBuilder().serializeNulls().create();
            StockMicrosoftModel stock = gson.fromJson(response, StockMicrosoftModel.class);
            // A null response makes Gson return null, which gives an empty list. A parse failure
            // instead makes the method return null.
            if (stock != null)
            {
                stocks.add(stock);
            }

            return stocks;
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
