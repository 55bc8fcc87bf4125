/*
 * Holds one insider trade as nine strings, filled either through the setters or from a map of raw
 * values by the map constructor. No field is parsed into a number or date, so quantity, price and
 * value keep whatever text format the source map carried.
 */
package com.gardavik.stocktrainer.data;

import java.util.HashMap;

public class InsiderTrade
{
	public String companyName = null;
	public String dateTradeReported = null;
	public String insiderDetails = null;
	public String pricePerShare = null;
	public String quantity = null;
	public String tickerSymbol = null;
	public String timeTradeClearedToday = null;
	public String tradeValue = null;
	public String type = null;
	
	/**
	 * Leaves every field null.
	 */
	public InsiderTrade()
	{
	}
	
	public String getCompanyName()
	{
		return companyName;
	}
	public String getDateTradeReported()
	{
		return dateTradeReported;
	}
	public String getInsiderDetails()
	{
		return insiderDetails;
	}
	public String getPricePerShare()
	{
		return pricePerShare;
	}
	public String getQuantity()
	{
		return quantity;
	}
	public String getTickerSymbol()
	{
		return tickerSymbol;
	}
	public String getTimeTradeClearedToday()
	{
		return timeTradeClearedToday;
	}
	
	public String getTradeValue()
	{
		return tradeValue;
	}
	public String getType()
	{
		return type;
	}
	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}
	public void setDateTradeReported(String dateTradeReported)
	{
		this.dateTradeReported = dateTradeReported;
	}
	public void setInsiderDetails(String insiderDetails)
	{
		this.insiderDetails = insiderDetails;
	}
	public void setPricePerShare(String pricePerShare)
	{
		this.pricePerShare = pricePerShare;
	}
	public void setQuantity(String quantity)
	{
		this.quantity = quantity;
	}
	public void setTickerSymbol(String tickerSymbol)
	{
		this.tickerSymbol = tickerSymbol;
	}
	public void setTimeTradeClearedToday(String timeTradeClearedToday)
	{
		this.timeTradeClearedToday = timeTradeClearedToday;
	}
	public void setTradeValue(String tradeValue)
	{
		this.tradeValue = tradeValue;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	
	/**
	 * Copies the map's "symbol", "company", "insider", "type", "quantity", "price", "value",
	 * "time" and "date" entries into the fields, trimmed; for example, " 1,500 " becomes "1,500".
	 * A null map leaves all fields null.
	 */
	public InsiderTrade(HashMap<String, Object> hmInsiderTradeData)
	{
		if(hmInsiderTradeData != null)
		{
			// Each entry is cast to String and trimmed without a check. A missing key therefore
			// throws NullPointerException and a non-String value throws ClassCastException, and
			// construction fails.
			tickerSymbol = ((String)hmInsiderTradeData.get("symbol")).trim();
			companyName = ((String)hmInsiderTradeData.get("company")).trim();
			insiderDetails = ((String)hmInsiderTradeData.get("insider")).trim();
			type = ((String)hmInsiderTradeData.get("type")).trim();
			quantity = ((String)hmInsiderTradeData.get("quantity")).trim();
			pricePerShare = ((String)hmInsiderTradeData.get("price")).trim();
			tradeValue = ((String)hmInsiderTradeData.get("value")).trim();
			timeTradeClearedToday = ((String)hmInsiderTradeData.get("time")).trim();
			dateTradeReported = ((String)hmInsiderTradeData.get("date")).trim();
		}
	}
}
