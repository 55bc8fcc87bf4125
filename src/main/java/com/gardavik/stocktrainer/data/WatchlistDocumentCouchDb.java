/*
 * Wraps a watchlist document of the sync datastore, stored as UTF-8 JSON under the keys user,
 * country and watchlist, which hold a user name, a country and a list of WatchlistItemCouchDb
 * entries. fromRevision and watchlistDocumentCouchDbFromByteArray parse the bytes through the JSON
 * constructor. toByteArray writes them back through toJsonObject, so both directions share the
 * same keys. fromRevision also keeps the revision the content was read from.
 */
package com.gardavik.stocktrainer.data;

import com.cloudant.sync.datastore.BasicDocumentRevision;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchlistDocumentCouchDb {

	public String userName = "";
	public String country = "";
	public ArrayList<WatchlistItemCouchDb> watchlistItemList = new ArrayList<WatchlistItemCouchDb>();
	/**
	 * Set only by fromRevision, so it is null for documents built from JSON, from bytes or with
	 * the no-argument constructor.
	 */
	public BasicDocumentRevision documentRevision;

	/**
	 * Returns null when the revision is null, its bytes are empty, or they are not valid JSON.
	 */
	public static WatchlistDocumentCouchDb fromRevision(BasicDocumentRevision revision){
		WatchlistDocumentCouchDb watchlistFromRevision = null;
		if(revision != null){
			byte[] watchlistByteArray = revision.asBytes();
			if(watchlistByteArray != null && watchlistByteArray.length > 0){
				WatchlistDocumentCouchDb tempRevision = watchlistDocumentCouchDbFromByteArray(watchlistByteArray);
				if(tempRevision != null){
					tempRevision.setDocumentRevision(revision);
					watchlistFromRevision = tempRevision;
				}
			}
		}
		return watchlistFromRevision;
	}

	private void setDocumentRevision(
			BasicDocumentRevision documentRevision) {
		this.documentRevision = documentRevision;
	}
	/**
	 * Any decoding or parse failure is printed and null is returned.
	 */
	public static WatchlistDocumentCouchDb watchlistDocumentCouchDbFromByteArray(byte[] byteArray){
		WatchlistDocumentCouchDb document = null;
		if(byteArray != null){
			try {
				String jsonString = new String(byteArray, "UTF-8");
				JSONObject json = new JSONObject(jsonString);
				document = new WatchlistDocumentCouchDb(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return document;
	}

	public static byte[] watchlistDocumentCouchDbToByteArray(WatchlistDocumentCouchDb document){
		byte[] byteArray = null;
		if(document != null){
			byteArray = document.toByteArray();
		}
		return byteArray;
	}

	public WatchlistDocumentCouchDb() {
	}

	/**
	 * Missing keys become empty strings, and a missing or empty watchlist array keeps the initial
	 * empty list.
	 */
	public WatchlistDocumentCouchDb(JSONObject json) {
		if(json != null){
			userName = json.optString("user", "");
			country = json.optString("country", "");
			JSONArray jsonArray = json.optJSONArray("watchlist");
			if(jsonArray != null && jsonArray.length() > 0){
				watchlistItemList = this.watchlistItemListFromJsonArray(jsonArray);
			}
		}

	}

	/**
	 * Entries that are not JSON objects are skipped silently, so the result can be shorter than
	 * the array.
	 */
	private ArrayList<WatchlistItemCouchDb> watchlistItemListFromJsonArray(JSONArray jsonArray){
		ArrayList<WatchlistItemCouchDb> itemList = new ArrayList<WatchlistItemCouchDb>();

		if(jsonArray != null && jsonArray.length() > 0){
			for(int i = 0; i < jsonArray.length(); i++){
				try {
					JSONObject o = jsonArray.getJSONObject(i);
					WatchlistItemCouchDb item = new WatchlistItemCouchDb(o);
					itemList.add(item);
				} catch (Exception e) {
				}
			}
		}

		return itemList;
	}

	/**
	 * A null or empty list gives an empty array, so the watchlist key is still written.
	 */
	private JSONArray watchlistItemListToJsonArray(){
		JSONArray array = new JSONArray();

		if(watchlistItemList != null && watchlistItemList.size() > 0){
			for(WatchlistItemCouchDb item : watchlistItemList){
				try {
					JSONObject json = item.toJsonObject();
					array.put(json);
				} catch (Exception e) {
				}
			}
		}

		return array;
	}

	/**
	 * Null items are ignored.
	 */
	public void addWatchlistItem(WatchlistItemCouchDb item){
		if(item != null){
			watchlistItemList.add(item);
		}
	}
	public String getCountry() {
		return country;
	}

	/**
	 * @return the revision
	 */
	public BasicDocumentRevision getDocumentRevision() {
		return documentRevision;
	}

	public String getUserName() {
		return userName;
	}

	public ArrayList<WatchlistItemCouchDb> getWatchlistItemList() {
		return watchlistItemList;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setWatchlistItemList(
			ArrayList<WatchlistItemCouchDb> watchlistItemList) {
		this.watchlistItemList = watchlistItemList;
	}

	/**
	 * Returns null if UTF-8 encoding throws.
	 */
	public byte[] toByteArray(){
		byte[] byteArray = null;
		JSONObject jsonObject = this.toJsonObject();
		try {
			byteArray = jsonObject.toString().getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteArray;
	}

	/**
	 * An exception from put is printed and the partly filled object is returned.
	 */
	public JSONObject toJsonObject(){
		JSONObject json = null;

		json = new JSONObject();

		try{	
			json.put("user", userName);
			json.put("country", country);
			JSONArray watchlistArray = this.watchlistItemListToJsonArray();
			json.put("watchlist", watchlistArray);
		}	catch(Exception e){
			e.printStackTrace();
		}

		return json;
	}
}
