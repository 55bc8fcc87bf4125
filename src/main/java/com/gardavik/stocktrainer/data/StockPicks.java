/*
 * Holds one stock pick as four public String fields, which callers can read and write directly or
 * through the matching getters and setters.
 */
package com.gardavik.stocktrainer.data;

public class StockPicks {
	public String company;
	public String ticker;
	public String recommendation;
	/**
	 * Price is stored as text, so numeric use needs parsing.
	 */
	public String price;

	/**
	 * The company-name accessors read and write the field company.
	 */
	public String getCompanyName() {
		return company;
	}

	public String getPrice() {
		return price;
	}

	public String getRecommendation() {
		return recommendation;
	}

	public String getTicker() {
		return ticker;
	}

	public void setCompanyName(String company) {
		this.company = company;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setRecommendation(String recommendation) {
		this.recommendation = recommendation;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}
}
