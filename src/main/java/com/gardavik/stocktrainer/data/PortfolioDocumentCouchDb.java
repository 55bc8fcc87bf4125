/*
 * Maps a user's portfolio between a JSON document, its UTF-8 byte form and a Cloudant Sync
 * document revision. Reading goes from bytes to a string, then to a JSONObject, then to the JSON
 * constructor, which fills the fields and builds the item list through PortfolioItemCouchDb;
 * writing goes back through toJsonObject and toByteArray with the same keys. fromRevision also
 * keeps the source revision, which is never written into the JSON. Parse and encode failures print
 * a stack trace and yield null, while a single bad item is dropped without notice.
 */
package com.gardavik.stocktrainer.data;

import com.cloudant.sync.datastore.BasicDocumentRevision;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortfolioDocumentCouchDb {
	
	/**
	 * Set only by fromRevision; objects built from JSON or the no-arg constructor keep it null.
	 */
	public BasicDocumentRevision documentRevision;
	public String userName = "";
	public double netWorth = 0.0;
	public double cashBalance = 0.0;
	public String country = "";
	public ArrayList<PortfolioItemCouchDb> portfolioItemList = new ArrayList<PortfolioItemCouchDb>();
	
	public PortfolioDocumentCouchDb(){}
	
	/**
	 * A null object leaves every field at its default; missing or non-numeric numbers become 0.0,
	 * and a missing or empty stocks array keeps the empty list created at declaration.
	 */
	public PortfolioDocumentCouchDb(JSONObject jsonObject){
		if(jsonObject != null){
			userName = jsonObject.optString("user","");
			netWorth = jsonObject.optDouble("networth", 0.0);
			country = jsonObject.optString("country", "");
			cashBalance = jsonObject.optDouble("balance", 0.0);
			JSONArray portfolioItemJsonArray = jsonObject.optJSONArray("stocks");
			if(portfolioItemJsonArray != null && portfolioItemJsonArray.length() > 0){
				portfolioItemList = portfolioItemListFromJsonArray(portfolioItemJsonArray);
			} 
		}
	}
	
	/**************************************************
	 ********** JSON
	 **************************************************/
	public static PortfolioDocumentCouchDb portfolioDocumentCouchDbFromByteArray(byte[] sourceByteArray){
		PortfolioDocumentCouchDb obj = null;
		if(sourceByteArray != null ){
			// Any failure, such as bytes that do not hold a JSON object, is caught here and
			// becomes a null result instead of an exception.
			try {
				String jsonString = new String(sourceByteArray, "UTF-8"); 
			    JSONObject jsonObject = new JSONObject(jsonString);
			    obj = new PortfolioDocumentCouchDb(jsonObject);
			} catch (Exception e) {
			    obj = null;
				e.printStackTrace();
			}
		}
		return obj;
	}
	
	public static byte[] portfolioDocumentCouchDbToByteArray( PortfolioDocumentCouchDb sourcePortfolioDocumentCouchDb ){
		byte[] result = null;
		if(sourcePortfolioDocumentCouchDb != null){
			result = sourcePortfolioDocumentCouchDb.toByteArray();
		}
		return result;
	}
	
	public static PortfolioDocumentCouchDb fromRevision(BasicDocumentRevision resourceDocumentRevision){
		PortfolioDocumentCouchDb result = null;
		if(resourceDocumentRevision != null){
			byte[] byteArray = resourceDocumentRevision.asBytes();
			// An empty body is treated like a missing one and returns null without trying to
			// parse.
			if(byteArray != null && byteArray.length > 0){
				result = PortfolioDocumentCouchDb.portfolioDocumentCouchDbFromByteArray(byteArray);
				if(result != null){
					result.setDocumentRevision(resourceDocumentRevision);
				}
			}
		}
		return result;
	}
				
	public byte[] toByteArray(){
		JSONObject jDocument = this.toJsonObject();
		byte[] result = null;
		try {
			// getBytes with a charset name declares a checked exception, which is why this call
			// sits in a try block.
			result = jDocument.toString().getBytes("UTF-8");
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
	
	public JSONObject toJsonObject(){
		JSONObject jsonResult = new JSONObject();
		// org.json rejects NaN or infinite doubles with a JSONException; because the puts run in
		// order, a netWorth of NaN leaves only the user key in the returned object.
		try {
			jsonResult.put("user", userName);
			jsonResult.put("networth", netWorth);
			jsonResult.put("country", country);
			jsonResult.put("balance", cashBalance);
			JSONArray portfolioJsonArray = portfolioItemListToJsonArray();
			jsonResult.put("stocks", portfolioJsonArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResult;
	}
	
	private JSONArray portfolioItemListToJsonArray(){
		JSONArray result = new JSONArray();
		// A null or empty list yields an empty array, so stocks is written as an empty array
		// rather than left out.
		if(portfolioItemList != null && portfolioItemList.size() > 0){
			for(PortfolioItemCouchDb item : portfolioItemList){
				try {
					JSONObject jsonObject = item.toJsonObject();
					result.put(jsonObject);
				} catch (Exception e) {
				}
			}
		}
		return result;
	}
	
	private ArrayList<PortfolioItemCouchDb> portfolioItemListFromJsonArray(JSONArray jsonArray) {
		ArrayList<PortfolioItemCouchDb> result = new ArrayList<PortfolioItemCouchDb>();
		if(jsonArray != null && jsonArray.length() > 0){
			PortfolioItemCouchDb item = null;
			for(int i =0; i < jsonArray.length(); i++){
				// An entry that is not a JSON object, for example a bare number at index 1, throws
				// here and is skipped, so the list can be shorter than the array.
				try {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					item = new PortfolioItemCouchDb(jsonItem);
					result.add(item);
				} catch (Exception e) {
				}
			}
		}
		return result;
	}
	
	/***************************************************
	 ************** UTILITY
	 ***************************************************/
	private void setDocumentRevision(BasicDocumentRevision documentRevision) {
		this.documentRevision = documentRevision;
	}

	/***************************************************
	 ************** PUBLIC API
	 ***************************************************/
	public void addPortolio(PortfolioItemCouchDb portfolioItem){
		if(portfolioItem != null){
			this.portfolioItemList.add(portfolioItem);
		}
	}
	
	public double getCashBalance() {
		return cashBalance;
	}

	public String getCountry() {
		return country;
	}

	public BasicDocumentRevision getDocumentRevision() {
		return documentRevision;
	}
	
	public double getNetWorth() {
		return netWorth;
	}


	/**
	 * Returns the live list, so changes made through it change what toJsonObject later writes.
	 */
	public ArrayList<PortfolioItemCouchDb> getPortfolioItemList() {
		return portfolioItemList;
	}

	public String getUserName() {
		return userName;
	}

	public void setCashBalance(double cashBalance) {
		this.cashBalance = cashBalance;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setNetWorth(double networth) {
		this.netWorth = networth;
	}

	public void setPortfolioItemList(ArrayList<PortfolioItemCouchDb> portfolioItemArrayList) {
		this.portfolioItemList = portfolioItemArrayList;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
