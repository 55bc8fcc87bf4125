/*
 * A watchlist entry in the document form used by WatchlistDocumentCouchDb. It reuses the fields of
 * StockDatabaseModelObject and maps them to the JSON keys ticker, companyName, price, date and
 * rowId, and it can also be built from a database row by copying that row's fields.
 */
package com.gardavik.stocktrainer.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WatchlistItemCouchDb extends StockDatabaseModelObject {

	
	public WatchlistItemCouchDb(JSONObject json){
		if(json != null){
			setTickerSymbol(json.optString("ticker", ""));
			setCompanyName(json.optString("companyName", ""));
			setBuyPrice(json.optString("price", ""));
			setBuyDate(json.optString("date", ""));
			// The row id defaults to 1 when the key is absent and also when its text is not a
			// whole number.
			String rowID = json.optString("rowId", "1");
			long lRowID = 1;
			try{
				lRowID = Long.parseLong(rowID);
			}	catch(Exception e){
				e.printStackTrace();
			}
			setRowId(lRowID);
		}
	}
	
	public JSONObject toJsonObject(){
		JSONObject json = null;
		Map<String, String> data = new HashMap<String, String>();
		data.put("ticker", this.getTickerSymbol());
		data.put("companyName", this.getCompanyName());
		data.put("price", this.getBuyPrice());
		data.put("date", this.getBuyDate());
		// The row id is written as a string, matching how the JSON constructor reads it back.
		String rowID = "1";
		try{
			rowID = String.valueOf(this.getRowId());
		}	catch(Exception e){
			e.printStackTrace();
		}
		data.put("rowId", rowID);
		json = new JSONObject(data);
		return json;
	}
	
	public WatchlistItemCouchDb(){
	}
	
	public WatchlistItemCouchDb(StockDatabaseModelObject sql){
		this.dbRowId = sql.dbRowId;
		this.tickerSymbol = sql.tickerSymbol;
		this.companyName = sql.companyName;
		this.buyPrice = sql.buyPrice;
		this.buyDate = sql.buyDate;
	}
}
