/*
 * Extends the stock record with date and time strings and converts it to and from a flat JSON
 * object whose values are all strings. The JSON constructor reads the same keys that toJsonObject
 * writes, so an item written and read back keeps its fields, with rowId parsed from text back into
 * a long.
 */
package com.gardavik.stocktrainer.data;

import java.util.HashMap;

import org.json.JSONObject;

public class PortfolioItemCouchDb extends StockDatabaseModelObject{
	public String date = "";
	public String time = "";
	
	/**
	 * Copies the inherited fields straight from the source and takes date and time from the
	 * arguments; the source must not be null, since its fields are read without a check.
	 */
	public PortfolioItemCouchDb(StockDatabaseModelObject sourceStockDatabaseModelObject, String date, String time){
		
		dbRowId = sourceStockDatabaseModelObject.dbRowId;
		tickerSymbol = sourceStockDatabaseModelObject.tickerSymbol;
		companyName = sourceStockDatabaseModelObject.companyName;
		numberOwned = sourceStockDatabaseModelObject.numberOwned;
		buyPrice = sourceStockDatabaseModelObject.buyPrice;
		buyDate = sourceStockDatabaseModelObject.buyDate;
		strTotalInvestment = sourceStockDatabaseModelObject.strTotalInvestment;
		this.date = date;
		this.time = time;
	}
	

	
	public PortfolioItemCouchDb(){
	}
	
	public PortfolioItemCouchDb(JSONObject jsonObject){
		if(jsonObject != null){
			super.setTickerSymbol(jsonObject.optString("ticker",""));
			super.setStocksOwned(jsonObject.optString("quantity",""));
			super.setCompanyName(jsonObject.optString("companyName",""));
			this.date = jsonObject.optString("date","");
			this.time = jsonObject.optString("time","");
			super.setBuyPrice(jsonObject.optString("buyPrice",""));
			super.setBuyDate(jsonObject.optString("buyDate",""));
			super.setTotalInvestment(jsonObject.optString("totalValue",""));
			// A missing rowId defaults to the text 1, and an unparsable one such as abc leaves
			// longRowId at 1, so in both cases the row id becomes 1.
			String rowId = jsonObject.optString("rowId","1");
			long longRowId = 1;
			try {
				longRowId = Long.parseLong(rowId);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			super.setRowId(longRowId);
		}
	}
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/************************************************
	 ***************** JSON Stuff
	 ************************************************/
	
	public JSONObject toJsonObject(){
		return this.toJsonObject(date, time);
	}
	
	/**
	 * Writes the given date and time in place of the fields without changing them; the no-argument
	 * overload passes the stored values.
	 */
	public JSONObject toJsonObject(String date, String time){
		JSONObject jsonResult = null;
		HashMap<String,String> stockInfoMap = new HashMap<String,String>();
		stockInfoMap.put("ticker", super.getTickerSymbol());
		stockInfoMap.put("quantity", super.getStocksOwned());
		stockInfoMap.put("companyName", super.getCompanyName());
		stockInfoMap.put("date", date);
		stockInfoMap.put("time", time);
		stockInfoMap.put("buyPrice", super.getBuyPrice());
		stockInfoMap.put("buyDate", super.getBuyDate());
		stockInfoMap.put("totalValue", super.getTotalInvestment());
		String rowIdString ="1";
		try {
			rowIdString = String.valueOf(this.getRowId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		stockInfoMap.put("rowId", rowIdString);
		// Built from a HashMap, so the key order in the resulting JSON text is not fixed.
		jsonResult = new JSONObject(stockInfoMap);
		return jsonResult;
	}
}
