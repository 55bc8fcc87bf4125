/*
 * Holds one stored holding as strings: row id, company name, share count, ticker, buy date and buy
 * price. StockDataCache reads it to price each position.
 */
package com.gardavik.stocktrainer.data;

public class StockDatabaseModelObject {
	public long dbRowId;
	public String companyName;
	/**
	 * Share count as text, parsed as a long by StockDataCache and getTotalInvestment.
	 */
	public String numberOwned;
	public String tickerSymbol;
	public String buyDate;
	public String buyPrice;
	public String strTotalInvestment;

	public long getRowId() {
		return dbRowId;
	}
	
	public void setRowId(long in) {
		dbRowId = in;
	}
	
	public String getCompanyName() {
		return companyName;
	}
	
	public void setCompanyName(String in) {
		companyName = in;
	}
	
	public String getStocksOwned() {
		return numberOwned;
	}
	
	public void setStocksOwned(String in) {
		numberOwned = in;
	}
	
	public String getTickerSymbol() {
		return tickerSymbol;
	}
	
	public void setTickerSymbol(String in) {
		tickerSymbol = in;
	}
	
	public String getBuyDate() {
		return buyDate;
	}
	
	public void setBuyDate(String in) {
		buyDate = in;
	}
	
	public String getBuyPrice() {
		return buyPrice;
	}
	
	public void setBuyPrice(String in) {
		buyPrice = in;
	}
	
	/**
	 * Recomputes on every call from the count and buy price, overwriting any value given to
	 * setTotalInvestment, e.g. 3 shares at 2.5 gives "7.5". Non-numeric fields throw
	 * NumberFormatException.
	 */
	public String getTotalInvestment() {
		Long nStocks = Long.parseLong(getStocksOwned());		
		Double dblPrice = Double.parseDouble(getBuyPrice());
		
		strTotalInvestment = "" + nStocks.longValue() * dblPrice.doubleValue(); 
		return strTotalInvestment;
	}
	
	public void setTotalInvestment(String in) {
		strTotalInvestment = in;
	}
}
