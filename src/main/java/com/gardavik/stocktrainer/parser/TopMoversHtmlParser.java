/*
 * Pulls a top-movers list out of an HTML page that embeds a JSON "results" object with a "rows"
 * array. parseHtmlUsingJson cuts out that array, parses it, and builds a TopMovingStock for each
 * row that has a price, change, percent, symbol and long name. It then filters and orders the rows
 * by the moverType given to the constructor. It returns null when a marker is missing, no row
 * survives, or parsing fails.
 */
package com.gardavik.stocktrainer.parser;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.data.TopMovingStock;
import com.gardavik.stocktrainer.data.TopMovingStockList;
import com.gardavik.stocktrainer.utils.Constants;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopMoversHtmlParser {
    /**
     * Only gainers and losers are filtered by sign and sorted. Any other type, including volume
     * and trending, keeps every complete row in page order.
     */
    public static final String TYPE_GAINERS = "gainers";
    public static final String TYPE_LOSERS = "losers";
    public static final String TYPE_VOLUME = "volume";
    public static final String TYPE_TRENDING = "trending";

    public String moverType;

    /**
     * type is later compared with the TYPE_ constants ignoring case. The market argument has no
     * effect on parsing.
     */
    public TopMoversHtmlParser(String type, Constants.MOVER_TYPE market) {
        this.moverType = type;
    }

    public TopMovingStockList parseHtmlUsingJson(String htmlContent) {
        String jObjStartToken = "\"results\":{\"rows\":[{\"symbol\":";
        int jObjStartIndex = htmlContent.indexOf(jObjStartToken);
        if (jObjStartIndex < 0) {
            return null;
        }
        // start at the opening bracket of the rows array
        String jObjStringToParse = htmlContent.substring(jObjStartIndex + 18);
        // The cut-out text starts 18 characters into the start token, which is the length of
        // "\"results\":{\"rows\":". It therefore opens at '[', and the end marker is searched from
        // there.
        String jObjEndToken = "\"columns\"";
        int jObjEndIndex = jObjStringToParse.indexOf(jObjEndToken);
        if (jObjEndIndex < 1) {
            return null;
        }
        // Drops the "columns" key and the single character before it. For example,
        // "[{...}],\"columns\"" becomes "[{...}]". An end index of 0 was rejected above.
        jObjStringToParse = jObjStringToParse.substring(0, jObjEndIndex - 1);
        try {
            JSONArray stockDetailsArray = new JSONArray(jObjStringToParse);
            if (stockDetailsArray != null) {
                if (stockDetailsArray.length() > 0) {
                    TopMovingStockList topMovingStockList = new TopMovingStockList();
                    ArrayList<TopMovingStock> stockArrayToPass = new ArrayList<TopMovingStock>();

                    // set type in output context
                    topMovingStockList.setType(moverType);

                    for (int i = 0; i < stockDetailsArray.length() ; i++) {
                        JSONObject stockDetailsObj = stockDetailsArray.getJSONObject(i);
                        // Each numeric field is an object whose "fmt" string holds the formatted
                        // value. A missing object or a missing "fmt" leaves the field as "".
                        JSONObject lastPriceObj = stockDetailsObj.optJSONObject("regularMarketPrice");
                        JSONObject changeInPriceObj = stockDetailsObj.optJSONObject("regularMarketChange");
                        JSONObject changeInPercentObj = stockDetailsObj.optJSONObject("regularMarketChangePercent");
                        JSONObject marketCapObj = stockDetailsObj.optJSONObject("marketCap");
                        JSONObject volumeObj = stockDetailsObj.optJSONObject("regularMarketVolume");
                        String ticker = stockDetailsObj.optString("symbol", "");
                        String companyName = stockDetailsObj.optString("longName", "");
                        String lastPrice = "";
                        if(lastPriceObj!=null) lastPrice = lastPriceObj.optString("fmt", "");
                        String changeInPrice = "";
                        if(changeInPriceObj!=null) changeInPrice = changeInPriceObj.optString("fmt", "");
                        String changeInPercent = "";
                        if(changeInPercentObj!=null) changeInPercent = changeInPercentObj.optString("fmt", "");
                        String marketCap = "";
                        if(marketCapObj!=null) marketCap = marketCapObj.optString("fmt", "");
                        String volume = "";
                        if(volumeObj!=null) volume = volumeObj.optString("fmt", "");


                        // Rows lacking price, change, percent, symbol or long name are skipped.
                        // Market cap and volume may stay empty.
                        if ((lastPrice.length() > 0) &&
                                (changeInPrice.length() > 0) &&
                                (changeInPercent.length() > 0) &&
                                (ticker.length() > 0) &&
                                (companyName.length() > 0)) {

                            TopMovingStock stock = new TopMovingStock();
                            try{
                                // A decoding failure keeps the raw name. URLDecoder also turns '+'
                                // into a space, so a name containing '+' loses it.
                                companyName = URLDecoder.decode(companyName, "UTF-8");
                            }
                            catch(Exception e)
                            { /* ignore */ }
                            stock.setTicker(ticker);
                            stock.setCompanyName(companyName);
                            stock.setLastPrice(lastPrice);
                            stock.setChangeInPrice(changeInPrice);
                            stock.setChangeInPercent(changeInPercent);
                            stock.setMarketCap(marketCap);
                            stock.setVolume(volume);

                            // A row counts as a gain unless either the price change or the percent
                            // change begins with '-'. For example, "+1.20" with "-0.4%" counts as
                            // a loss.
                            boolean isChangePositive = !(stock.getChangeInPrice().startsWith("-") || stock.getChangeInPercent().startsWith("-"));

                            // Gainers keep only non-negative rows and losers only negative ones,
                            // and the mismatches are dropped. Any other type keeps every row.
                            if (moverType.equalsIgnoreCase(TYPE_GAINERS) && isChangePositive) {
                                stockArrayToPass.add(stock);
                            } else if (moverType.equalsIgnoreCase(TYPE_LOSERS) && !isChangePositive) {
                                stockArrayToPass.add(stock);
                            } else if (moverType.equalsIgnoreCase(TYPE_GAINERS) || moverType.equalsIgnoreCase(TYPE_LOSERS)) {
                                // drop value in this case. no need to add
                            } else {
                                stockArrayToPass.add(stock);
                            }
                        }
                    }

                    if (stockArrayToPass.size() > 0) {
                        try {
                            if (moverType.equalsIgnoreCase(TYPE_GAINERS) || moverType.equalsIgnoreCase(TYPE_LOSERS)) {
                                // Uses TopMovingStock's natural ordering. Gainers then reverse
                                // that order and losers keep it. A comparison failure is
                                // swallowed, and the list is still stored.
                                Collections.sort(stockArrayToPass);
                                if(moverType.equalsIgnoreCase(TYPE_GAINERS)) {
                                    Collections.reverse(stockArrayToPass);
                                }
                            }
                        }
                        catch (Exception e){/* ignore */}
                        topMovingStockList.setTopMovingStockArray(stockArrayToPass);
                    } else {
                        // A page whose rows were all incomplete or filtered out is reported as
                        // null, the same result as a parse failure.
                        topMovingStockList = null;
                    }

                    return topMovingStockList;
                }
            }
        } catch (Exception e) {
            // Any parse error, such as malformed JSON in the cut-out text, is logged and yields
            // null.
            ALog.e("TopMovers", "Exception parsing top movers response: " + e);
        }

        return null;
    }

}
