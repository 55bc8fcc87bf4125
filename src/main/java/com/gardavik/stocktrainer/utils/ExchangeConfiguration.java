/*
 * Holds one exchange's settings as public fields with plain getters and setters, and nothing is
 * checked when a value is set. Most getters return the stored value or reference as is.
 * getHtmlCurrencyCode, getUseInternationalLayout, getTopMoverCode and isExchangeSupported work out
 * their results, and the last two catch exceptions, so a configuration whose maps were never set
 * answers "" or false instead of throwing. The maps and the exchange-name list stay null until
 * their setters run.
 */
package com.gardavik.stocktrainer.utils;

import com.gardavik.stocktrainer.StockTrainerApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExchangeConfiguration {

  public String country = "";
  public String currency = "$";
  public String specialFontForCurrency = "";
  /**
   * Null until setMapExchangeDisplayNames runs; isExchangeSupported checks this map before
   * mapExchangeCodes.
   */
  public Map<String, String> mapExchangeDisplayNames = null;
  public Map<String, String> mapExchangeCodes = null;
  /**
   * Keyed by mover id and read only through getTopMoverCode; null until set.
   */
  public Map<String, String> mapTopMoverCodes = null;
  public List<String> arrayExchangeNames = null;
  public String topGainersUrl;
  public String topLosersUrl;
  public String mostActiveSuffix = "/most-active";
  public String topMoversBaseUrl = "https://finance.yahoo.com";
  public boolean useInternationalLayouts = false;
  /**
   * Held as a string, so no number format or range is enforced here.
   */
  public String initialBalance = "0";
  public float customFontSize = 12;
  public boolean useYahooCharts = true;
  /**
   * Any value not above -1 turns off the screen-size override in getUseInternationalLayout.
   */
  public double ignoreInternationalLayoutSize = -1;
  public double priceFactor = 1.0;
  public boolean enableEtf = false;
  /**
   * An empty string or a single "`" makes getHtmlCurrencyCode fall back to currency.
   */
  public String htmlCurrencyCode = "";
  public boolean specialStockUrl = true;
  public String currentTimeUrl = "";
  /**
   * Both start at the int extremes and change only through their setters; no order between open
   * and close is enforced here.
   */
  public int openTime = Integer.MAX_VALUE;
  public int closeTime = Integer.MIN_VALUE;
  /**
   * Unlike the maps this starts as an empty list, and getExchangeHolidays hands out this same
   * list, so a caller's edits change this configuration.
   */
  public ArrayList<String> exchangeHolidays = new ArrayList<>();
  public String tickerToDetermineMarketStatus = "";
  public String gainersSuffix = "/gainers";
  public String losersSuffix = "/losers";
  public String trendingSuffix = "/trending-tickers";
  /**
   * Stored as given; nothing here checks that the id names a real time zone.
   */
  public String timezoneId = "America/New_York";
  public String countryCodeForMarketDataSdk = "";

  public int getCloseTime() {
    return closeTime;
  }

  public String getCountry() {
    return country;
  }

  public String getCountryCodeForMarketDataSdk() {
    return countryCodeForMarketDataSdk;
  }

  public String getCurrency() {
    return currency;
  }

  public String getCurrentTimeUrl() {
    return currentTimeUrl;
  }

  public boolean getEtfEnabled() {
    return enableEtf;
  }

  public ArrayList<String> getExchangeHolidays() {
    return exchangeHolidays;
  }

  public String getFont() {
    return specialFontForCurrency;
  }

  public float getFontSize() {
    return customFontSize;
  }

  /**
   * Falls back to the display currency when no HTML code is set. With htmlCurrencyCode "" or "`"
   * and currency "$" the result is "$". Any other value is returned unchanged, and the comparison
   * with "`" ignores case.
   */
  public String getHtmlCurrencyCode() {
    if (htmlCurrencyCode.length() == 0
        || htmlCurrencyCode.equalsIgnoreCase("`")) {
      return getCurrency();
    } else
      return htmlCurrencyCode;
  }

  public String getInitialBalance() {
    return initialBalance;
  }

  public Map<String, String> getMapExchangeCodes() {
    return mapExchangeCodes;
  }

  public Map<String, String> getMapExchangeDisplayNames() {
    return mapExchangeDisplayNames;
  }

  public Map<String, String> getMapTopMoverCodes() {
    return mapTopMoverCodes;
  }

  public String getMarketStatusTicker() {
    return tickerToDetermineMarketStatus;
  }

  public double getMinScreenSizeToIgnoreInternationalLayout() {
    return ignoreInternationalLayoutSize;
  }

  public int getOpenTime() {
    return openTime;
  }

  public double getPriceFactor() {
    return priceFactor;
  }

  public String getTimezoneId() {
    return timezoneId;
  }

  public String getTopGainersBaseUrl() {
    return topGainersUrl;
  }

  public String getTopLosersBaseUrl() {
    return topLosersUrl;
  }

  /**
   * Returns the mapped code, or null when the map has no entry for moverId. When the map itself is
   * null, the NullPointerException is caught and logged before code is reassigned, so the result
   * stays "".
   */
  public String getTopMoverCode(String moverId) {

    String code = "";
    try {
      code = mapTopMoverCodes.get(moverId);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return code;
  }

  public List<String> getTopMoverExchangeNames() {
    return arrayExchangeNames;
  }

  public String getTopMoversV2BaseUrl() {
    return topMoversBaseUrl;
  }

  public String getTopMoversV2GainersSuffix() {
    return gainersSuffix;
  }

  public String getTopMoversV2LosersSuffix() {
    return losersSuffix;
  }

  public String getTopMoversV2MostActiveSuffix() {
    return mostActiveSuffix;
  }

  public String getTopMoversV2TrendingSuffix() {
    return trendingSuffix;
  }

  /**
   * The screen-size threshold overrides the stored flag. With a threshold of 7.0 and
   * StockTrainerApplication.getScreenSize() returning 8.0 the result is false. With a screen size
   * of 6.0, or a threshold of -1, useInternationalLayouts is returned.
   */
  public boolean getUseInternationalLayout() {
    if (ignoreInternationalLayoutSize > -1
        && ignoreInternationalLayoutSize <= StockTrainerApplication.getScreenSize()) {
      return false;
    } else
      return useInternationalLayouts;
  }

  public boolean getUseSpecialStockUrl() {
    return specialStockUrl;
  }

  public boolean getUseYahooCharts() {
    return useYahooCharts;
  }

  /**
   * True when either map contains its key. The || skips the code lookup once the display name
   * matches. A null display-name map throws before the code map is read, so the catch gives false
   * even if the code would match. A null code map matters only when the display name misses.
   */
  public boolean isExchangeSupported(String exchangeDisplayName,
                                     String exchangeCode) {
    boolean supported = false;
    try {
      supported = (mapExchangeDisplayNames.containsKey (exchangeDisplayName) || mapExchangeCodes.containsKey (
              exchangeCode));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return supported;
  }

  public void setCloseTime(int closeTime) {
    this.closeTime = closeTime;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public void setCountryCodeForMarketDataSdk(String countryCodeForMarketDataSdk) {
    this.countryCodeForMarketDataSdk = countryCodeForMarketDataSdk;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setCurrentTimeUrl(String currentTimeUrl) {
    this.currentTimeUrl = currentTimeUrl;
  }

  public void setEtfEnabled(boolean enableEtf) {
    this.enableEtf = enableEtf;
  }

  public void setExchangeHolidays(ArrayList<String> exchangeHolidays) {
    this.exchangeHolidays = exchangeHolidays;
  }

  /**
   * Sets the currency font and its size in one call; getFont and getFontSize read them back
   * separately.
   */
  public void setFont(String specialFonts, float customFontSize) {
    specialFontForCurrency = specialFonts;
    this.customFontSize = customFontSize;
  }

  public void setHtmlCurrencyCode(String htmlCurrencyCode) {
    this.htmlCurrencyCode = htmlCurrencyCode;
  }

  public void setInitialBalance(String balance) {
    initialBalance = balance;
  }

  public void setMapExchangeCodes(Map<String, String> mapExchangeCodes) {
    this.mapExchangeCodes = mapExchangeCodes;
  }

  public void setMapExchangeDisplayNames(Map<String, String> mapExchangeDisplayNames) {
    this.mapExchangeDisplayNames = mapExchangeDisplayNames;
  }

  public void setMapTopMoverCodes(Map<String, String> mapTopMoverCodes) {
    this.mapTopMoverCodes = mapTopMoverCodes;
  }

  public void setMarketStatusTicker(String marketStatusTicker) {
    this.tickerToDetermineMarketStatus = marketStatusTicker;
  }

  public void setMinScreenSizeToIgnoreInternationalLayout(double size) {
    this.ignoreInternationalLayoutSize = size;
  }

  public void setOpenTime(int openTime) {
    this.openTime = openTime;
  }

  public void setPriceFactor(double priceFactor) {
    this.priceFactor = priceFactor;
  }

  public void setTimezoneId(String timezoneId) {
    this.timezoneId = timezoneId;
  }

  public void setTopGainersBaseUrl(String topGainersBaseUrl) {
    topGainersUrl = topGainersBaseUrl;
  }

  public void setTopLosersBaseUrl(String topLosersBaseUrl) {
    topLosersUrl = topLosersBaseUrl;
  }

  public void setTopMoverExchangeNames(List<String> exchangeNames) {
    this.arrayExchangeNames = exchangeNames;
  }

  public void setTopMoversV2BaseUrl(String topMoversV2BaseUrl) {
    topMoversBaseUrl = topMoversV2BaseUrl;
  }

  public void setTopMoversV2GainersSuffix(String topMoversV2GainersSuffix) {
    gainersSuffix = topMoversV2GainersSuffix;
  }

  public void setTopMoversV2LosersSuffix(String topMoversV2LosersSuffix) {
    losersSuffix = topMoversV2LosersSuffix;
  }

  public void setTopMoversV2MostActiveSuffix(String topMoversV2MostActiveSuffix) {
    mostActiveSuffix = topMoversV2MostActiveSuffix;
  }

  public void setTopMoversV2TrendingSuffix(String topMoversV2TrendingSuffix) {
    trendingSuffix = topMoversV2TrendingSuffix;
  }

  public void setUseInternationalLayout(boolean use) {
    useInternationalLayouts = use;
  }

  public void setUseSpecialStockUrl(boolean use) {
    specialStockUrl = use;
  }

  public void setUseYahooCharts(boolean use) {
    useYahooCharts = use;
  }
}
