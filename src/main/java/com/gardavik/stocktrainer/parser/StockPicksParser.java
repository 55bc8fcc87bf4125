/*
 * Converts the "picks" JSON array into StockPicks objects carrying company, price, recommendation
 * and ticker. It returns null for null input, a missing array or an empty array, so these three
 * cases look the same to the caller.
 */
package com.gardavik.stocktrainer.parser;

import com.gardavik.stocktrainer.data.StockPicks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockPicksParser {
    public ArrayList<StockPicks> invokeParser(JSONObject obj) {

        JSONArray picksArray = null;
        ArrayList<StockPicks> stockPicksList = null;

        if (obj != null) {
            picksArray = obj.optJSONArray("picks");

            if (picksArray != null) {
                if (picksArray.length() > 0) {
                    stockPicksList = new ArrayList<StockPicks>();

                    for (int i = 0; i < picksArray.length(); i++) {
                        StockPicks item = new StockPicks();
                        JSONObject pickObj = null;

                        try {
                            // An element that is not an object throws JSONException, yet the item
                            // is still added with no fields set. The list therefore has one entry
                            // per array element, and optString gives "" for missing keys.
                            pickObj = picksArray.getJSONObject(i);
                            if (pickObj != null) {
                                item.setCompanyName(pickObj.optString("company"));
                                item.setPrice(pickObj.optString("price"));
                                item.setRecommendation(pickObj.optString("recommendation"));
                                item.setTicker(pickObj.optString("ticker"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        stockPicksList.add(item);
                    }
                }
            }
        }

        return stockPicksList;
    }
}
