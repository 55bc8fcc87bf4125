/*
 * Mutable row model for one stock pick, holding display strings for ticker, company, price and
 * recommendation plus an integer rating. Ratings run from -2 (strong sell) through 0 (neutral) to
 * 2 (strong buy). The adapter compares them by sign for colours and by exact value for icons.
 */
package com.gardavik.stocktrainer.stockpicks;

public final class StockPicksItem {

  public final static int RATING_NEUTRAL = 0;

  public final static int RATING_POSITIVE = 1;

  public final static int RATING_STRONG_BUY = 2;

  public final static int RATING_STRONG_SELL = -2;

  public final static int RATING_NEGATIVE = -1;

  public String ticker;

  public String recommendation;

  public String price;

  public String companyName;

  /**
   * Values outside the five constants still colour by sign but show the neutral icon.
   */
  public int rating;

  public String getCompanyName() {
    return companyName;
  }

  public String getPrice() {
    return price;
  }

  public int getRating() {
    return rating;
  }

  public String getRecommendation() {
    return recommendation;
  }

  public String getTicker() {
    return ticker;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  public void setPrice(final String price) {
    this.price = price;
  }

  public void setRating(final int rating) {
    this.rating = rating;
  }

  public void setRecommendation(final String recommendation) {
    this.recommendation = recommendation;
  }

  public void setTicker(String ticker) {
    this.ticker = ticker;
  }
}
