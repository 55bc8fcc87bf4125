/*
 * Maps a single stock transaction between three forms: a JSON object with the keys ticker,
 * quantity, type, companyName, date, time, pps, total, glvalue, buyPrice and isgain, the fields
 * held here, and a TransactionDatabaseModelObject. The JSON constructor and toJsonObject use the
 * same keys, so an object written out can be read back. In JSON, quantity and the gain flag travel
 * as strings and are parsed on the way in. The conversions to and from
 * TransactionDatabaseModelObject carry every field except time, turning the int quantity into a
 * string and back.
 */
package com.gardavik.stocktrainer.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TransactionItemCouchDb {

	public String ticker = "";
	public int quantity = 0;
	public String type = "";
	public String companyName = "";
	public String date = "";
	public String time = "";
	/**
	 * Defaults to false here, whereas the JSON constructor treats a missing isgain key as a gain.
	 */
	public boolean gain;
	/**
	 * These four monetary values stay as strings throughout and are never parsed, so their source
	 * formatting passes through unchanged.
	 */
	public String pricePerShare;
	public String transactionTotal;
	public String gainOrLossValue;
	public String buyPrice;

	/**
	 * A null json leaves every field at its declared default, and missing string keys become empty
	 * strings.
	 */
	public TransactionItemCouchDb(JSONObject json){
		if(json != null){
			this.setTicker(json.optString("ticker", ""));
			this.setType(json.optString("type", ""));
			this.setCompanyName(json.optString("companyName", ""));
			this.setDate(json.optString("date", ""));
			this.setTime(json.optString("time", ""));
			this.setPricePerShare(json.optString("pps", ""));
			this.setTransactionTotal(json.optString("total", ""));
			this.setGainOrLossValue(json.optString("glvalue", ""));
			this.setBuyPrice(json.optString("buyPrice", ""));
			// An absent or empty quantity leaves the field at 0, and a non-integer value such as
			// "3.5" makes parseInt throw, which also yields 0.
			String quantity = json.optString("quantity", "");
			if(quantity != null && !quantity.isEmpty()){
				try{
					this.setQuantity(Integer.parseInt(quantity));
				}	catch(Exception e){
					this.setQuantity(0);
				}
			}
			// Only "true" or "yes", in any letter case, mark a gain, and a missing key counts as a
			// gain too. Any other text, such as "no" or "1", marks a loss.
			String gain = json.optString("isgain", "true");
			if(gain.equalsIgnoreCase("true") || gain.equalsIgnoreCase("yes")){
				setGain(true);
			}	else{
				setGain(false);
			}
		}
	}

	public String getBuyPrice(){
		return buyPrice;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getDate() {
		return date;
	}

	public String getGainOrLossValue(){
		return gainOrLossValue;
	}

	public String getPricePerShare(){
		return pricePerShare;
	}

	public int getQuantity(){
		return quantity;
	}

	public String getTicker(){
		return ticker;
	}

	public String getTime() {
		return time;
	}

	public String getTransactionTotal(){
		return transactionTotal;
	}

	public String getType(){
		return type;
	}

	public boolean isGain(){
		return gain;
	}

	public void setBuyPrice(String buyPrice){
		this.buyPrice = buyPrice;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setGain(boolean gain){
		this.gain = gain;
	}

	public void setGainOrLossValue(String gainOrLossValue){
		this.gainOrLossValue = gainOrLossValue;
	}

	public void setPricePerShare(String pricePerShare) {
		this.pricePerShare = pricePerShare;
	}

	public void setQuantity(int quantity){
		this.quantity = quantity;
	}
	public void setTicker(String ticker){
		this.ticker = ticker;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTransactionTotal(String transactionTotal) {
		this.transactionTotal = transactionTotal;
	}

	public void setType(String type){
		this.type = type;
	}

	/**
	 * Writes the stored date and time.
	 */
	public JSONObject toJsonObject(){
		return this.toJsonObject(date, time);
	}

	/**
	 * The date and time arguments replace the stored ones in the output only, and the object's own
	 * fields are left unchanged. The gain flag is written as "true" or "false", which the JSON
	 * constructor reads back to the same value.
	 */
	public JSONObject toJsonObject(String date, String time){
		JSONObject json = null;
		Map<String, String> data = new HashMap<String, String>();
		data.put("ticker", this.getTicker());
		try{
			data.put("quantity", String.valueOf(this.getQuantity()));
		}	catch(Exception e){
			data.put("quantity", "0");
		}
		data.put("type", this.getType());
		data.put("companyName", this.getCompanyName());
		data.put("date", date);
		data.put("time", time);
		data.put("pps", this.pricePerShare);
		data.put("total", this.transactionTotal);
		data.put("glvalue", this.gainOrLossValue);
		data.put("buyPrice", this.buyPrice);
		if(this.gain){
			data.put("isgain", "true");
		}	else{
			data.put("isgain", "false");
		}
		json = new JSONObject(data);

		return json;
	}

	/**
	 * A null argument still yields a new, unpopulated TransactionDatabaseModelObject rather than
	 * null. Time is not copied.
	 */
	public static TransactionDatabaseModelObject fromTransactionItemCouchDb(TransactionItemCouchDb itemFromCouchDb){
		TransactionDatabaseModelObject transactionItem = new TransactionDatabaseModelObject();
		if(itemFromCouchDb != null){
			transactionItem.setBuyPrice(itemFromCouchDb.getBuyPrice());
			transactionItem.setGainOrLossValue(itemFromCouchDb.getGainOrLossValue());
			transactionItem.setTransactionTotal(itemFromCouchDb.getTransactionTotal());
			transactionItem.setCompany(itemFromCouchDb.getCompanyName());
			transactionItem.setDate(itemFromCouchDb.getDate());
			transactionItem.setGainFlag(itemFromCouchDb.isGain());
			transactionItem.setPricePerShare(itemFromCouchDb.getPricePerShare());
			transactionItem.setTicker(itemFromCouchDb.getTicker());
			transactionItem.setType(itemFromCouchDb.getType());
			int quantity = itemFromCouchDb.getQuantity();
			try{
				transactionItem.setQuantity(String.valueOf(itemFromCouchDb.getQuantity()));
			}	catch(Exception e){
				transactionItem.setQuantity("0");
			}
		}
		return transactionItem;
	}

	public TransactionDatabaseModelObject toTransactionDatabaseModelObject(){
		TransactionDatabaseModelObject transactionItem = new TransactionDatabaseModelObject();
		transactionItem.setBuyPrice(this.getBuyPrice());
		transactionItem.setGainOrLossValue(this.getGainOrLossValue());
		transactionItem.setTransactionTotal(this.getTransactionTotal());
		transactionItem.setCompany(this.getCompanyName());
		transactionItem.setDate(this.getDate());
		transactionItem.setGainFlag(this.isGain());
		transactionItem.setPricePerShare(this.getPricePerShare());
		transactionItem.setTicker(this.getTicker());
		transactionItem.setType(this.getType());
		try{
			transactionItem.setQuantity(String.valueOf(this.getQuantity()));
		}	catch(Exception e){
			transactionItem.setQuantity("0");
		}
		return transactionItem;
	}
	
	public TransactionItemCouchDb(){
	}
	
	/**
	 * Counterpart of toTransactionDatabaseModelObject. The string quantity is parsed back to an
	 * int, with 0 when it cannot be parsed, and time keeps its default empty string.
	 */
	public TransactionItemCouchDb(TransactionDatabaseModelObject transactionItem){
		if(transactionItem != null){
			this.setTicker(transactionItem.getTicker());
			this.setType(transactionItem.getType());
			this.setCompanyName(transactionItem.getCompany());
			this.setDate(transactionItem.getDate());
			this.setPricePerShare(transactionItem.getPricePerShare());
			this.setTransactionTotal(transactionItem.getTransactionTotal());
			this.setGainOrLossValue(transactionItem.getGainOrLossValue());
			this.setBuyPrice(transactionItem.getBuyPrice());
			try{
				this.setQuantity(Integer.parseInt(transactionItem.getQuantity()));
			}	catch(Exception e){
				this.setQuantity(0);
			}
			this.setGain(transactionItem.getGainFlag());
		}
	}
}
