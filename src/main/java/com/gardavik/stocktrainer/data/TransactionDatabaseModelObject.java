/*
 * Plain holder for one stored transaction: a numeric row id, a gain flag, and the remaining
 * details as strings. It only stores values through getters and setters and does no parsing or
 * checking.
 */
package com.gardavik.stocktrainer.data;

public class TransactionDatabaseModelObject {

	/**
	 * Read and written through getGainFlag and setGainFlag; it defaults to false until set.
	 */
	public boolean isGain;
	/**
	 * Defaults to 0 until setRowId is called.
	 */
	public long rowId;
	public String buyPrice;
	public String company;
	public String date;
	public String gainOrLossValue;
	public String pricePerShare;
	public String quantity;
	public String ticker;
	public String transactionTotal;
	public String type;



	public String getBuyPrice() {
		return buyPrice;
	}

	public String getCompany() {
		return company;
	}

	public String getDate() {
		return date;
	}

	public boolean getGainFlag(){
		return isGain;
	}

	public String getGainOrLossValue() {
		return gainOrLossValue;
	}

	public String getPricePerShare() {
		return pricePerShare;
	}

	public String getQuantity() {
		return quantity;
	}

	public long getRowId() {
		return rowId;
	}

	public String getTicker() {
		return ticker;
	}

	public String getTransactionTotal() {
		return transactionTotal;
	}

	public String getType() {
		return type;
	}

	public void setBuyPrice(String buyPrice) {
		this.buyPrice = buyPrice;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setGainFlag(boolean isGain){
		this.isGain = isGain;
	}

	public void setGainOrLossValue(String gainOrLossValue) {
		this.gainOrLossValue = gainOrLossValue;
	}

	public void setPricePerShare(String pricePerShare) {
		this.pricePerShare = pricePerShare;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	public void setTransactionTotal(String transactionTotal) {
		this.transactionTotal = transactionTotal;
	}

	public void setType(String type) {
		this.type = type;
	}


}
