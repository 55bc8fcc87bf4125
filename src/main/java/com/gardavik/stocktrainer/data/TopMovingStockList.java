/*
 * Groups a list of top-moving stocks with type and exchange labels; TopMoversCache keeps such a
 * list by type only when its array is non-null and non-empty.
 */
package com.gardavik.stocktrainer.data;

import java.util.ArrayList;

public class TopMovingStockList {
	
	public String type;
	public String exchange;
	public ArrayList<TopMovingStock> arrayTopMovers;
	
	
	public String getExchange() {
		return exchange;
	}
	public ArrayList<TopMovingStock> getTopMovingStockArray() {
		return arrayTopMovers;
	}
	public String getType() {
		return type;
	}
	public void setExchange(String exchange) {
		this.exchange = exchange;
	}
	/**
	 * Stores the caller's list object itself, so later changes to that list show through here.
	 */
	public void setTopMovingStockArray(ArrayList<TopMovingStock> arrayTopMovers) {
		this.arrayTopMovers = arrayTopMovers;
	}
	public void setType(String type) {
		this.type = type;
	}
}
